# Stand-in device shell, shared part: where the stand-ins keep their state and log.
# DUO_SHELL_STATE names the folder; by default target/device-shell of this tree.
STATE="${DUO_SHELL_STATE:-$(cd "$(dirname "$0")/../.." && pwd)/target/device-shell}"
mkdir -p "$STATE"
log() { printf '%s\n' "$*" >> "$STATE/shell.log"; }
