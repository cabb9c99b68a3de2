package io.github.gartano.duostatusbar.hook;

import java.util.List;

public interface IosDiagnosticSource {

    /**
     * Each string is one report line; IosLayoutDiagnostics returns exactly one.
     */
    List<String> diagnosticLines();

}
