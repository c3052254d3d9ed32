#!/usr/bin/env bash
# Stand-in for the app's backend: runs the stand-in server (stubs/server) alone, from a clean checkout.
# Makes the TLS files, fetches gson if missing, compiles to target/stub-server and starts
# stubserver.StubServer on https://127.0.0.1:443 (root needed for port 443). Arguments are passed
# to the JVM, e.g. -Dstub.port=8443 or -Dstub.seed=other-seed.json.
# Usage: bash stubs/run-server.sh [JVM options]
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/make-tls.sh .
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
if [ ! -f "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi
rm -rf target/stub-server
javac --release 17 -encoding UTF-8 -cp "$gson" -d target/stub-server $(find stubs/server -name '*.java')
exec java "$@" -cp "target/stub-server:$gson" stubserver.StubServer
