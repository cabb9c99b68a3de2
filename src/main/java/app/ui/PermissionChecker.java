/*
 * Callback contract that answers, with one boolean, a check over any number of permission strings.
 */
package app.ui;

public interface PermissionChecker {
    boolean checkPermissions(String... permissions);
}
