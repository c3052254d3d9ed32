#!/usr/bin/env bash
# Lays out the sources that the build compiles (called by maven-antrun-plugin in generate-sources):
# every .java and .kt file under src/main/java that src/build/excluded.txt does not name, plus the library
# stand-ins under stubs/lib, copied into one tree (<app-src>) that Kotlin and javac both read.
# Usage: sources.sh <basedir> <app-src>
set -euo pipefail
export LC_ALL=C
BASEDIR=$(cd "$1" && pwd)
OUT=$2
LIST=$BASEDIR/src/build/excluded.txt
rm -rf "$OUT"; mkdir -p "$OUT"
excluded=$(mktemp)
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$LIST" | sort -u > "$excluded"
for root in "$BASEDIR/src/main/java" "$BASEDIR/stubs/lib"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
    | comm -23 - "$excluded" | xargs -r cp --parents -t "$OUT")
done
rm -f "$excluded"
echo "sources: $(find "$OUT" -type f | wc -l) files compiled, $(grep -c . "$LIST" || true) lines in excluded.txt"
