// Stand-in for androidx.work.Configuration (WorkManager is not served): the configuration the
// schedulers get; with the in-process WorkManager it has no settings of its own.
package androidx.work

class Configuration
