#!/usr/bin/env bash
# Stand-in for the app's backend: makes the TLS files of the stand-in server (stubs/server).
# Creates, if absent or if stubs/hosts names other hosts than last time, under <root>/target/stub-tls/:
#   server.p12      self-signed RSA 2048 key pair, SAN = every name in stubs/hosts + ip:127.0.0.1
#   truststore.p12  PKCS12 trust store holding that certificate (password changeit)
#   hosts-1..4      stubs/hosts with the names at 127.0.0.N, one for each test process
# Usage: bash stubs/make-tls.sh [project root, default: current dir]
set -euo pipefail
root="${1:-.}"
dir="$root/target/stub-tls"
pass=changeit
keytool=keytool
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then keytool="$JAVA_HOME/bin/keytool"; fi

san="ip:127.0.0.1"
for h in $(sed 's/#.*//' "$(dirname "$0")/hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u); do
  san="$san,dns:$h"
done

mkdir -p "$dir"
# one hosts file per test process (hosts-N: the names at 127.0.0.N), so that test classes run side by side
for n in 1 2 3 4; do
  sed "s/^127\.0\.0\.1\b/127.0.0.$n/" "$(dirname "$0")/hosts" > "$dir/hosts-$n"
done
if [ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && [ "$(cat "$dir/san.txt" 2>/dev/null)" = "$san" ]; then
  exit 0
fi
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=webapi.example" \
  -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
"$keytool" -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" \
  -file "$dir/server.crt"
"$keytool" -importcert -noprompt -alias stub -file "$dir/server.crt" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass "$pass"
echo "$san" > "$dir/san.txt"
echo "stub TLS: made $dir/server.p12 and $dir/truststore.p12 ($san)"
