#!/usr/bin/env bash
# Starts the app the way its users do, under Robolectric, against the stand-in server (README "Start").
# Usage: bash start.sh [commands-file]   -- without a file, commands are read from standard input.
set -euo pipefail
cd "$(dirname "$0")"
if [ $# -ge 1 ]; then
  commands=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
else
  commands=$(mktemp -u /tmp/app-commands.XXXXXX)
  mkfifo "$commands"
  trap 'rm -f "$commands"' EXIT
  exec 3<&0
  cat <&3 > "$commands" &   # a background job would read /dev/null without the explicit stdin
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapp.commands="$commands"
