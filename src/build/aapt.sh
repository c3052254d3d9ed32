#!/usr/bin/env bash
# Android resource step for the Maven build (called by maven-antrun-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/ into target/aars/<name>/
#  2. runs Debian's aapt (v1) over the app's res and every AAR's res in one go:
#       R.java for the app package, the app's other R packages and every library package -> target/generated-sources/aapt
#       compiled resources + manifest (+ assets) -> target/resources.ap_
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
# Usage: aapt.sh <basedir> <build-dir> <app-package>
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
BUILD=$2
APP_PACKAGE=$3
# the app's code imports R from these packages too
APP_R_PACKAGES="com.velberel.nemborn_shared dk.velberel.parent.syddjurs"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AAR_FILES=$BUILD/aar-files
AARS=$BUILD/aars
GEN=$BUILD/generated-sources/aapt
AP=$BUILD/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

# AARs built by AGP/aapt2 hold values syntax that aapt v1 rejects; rewrite it to the aapt v1 form
normalize_res() {
  local d=$1/res
  [ -d "$d" ] || return 0
  find "$d" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
  # forward references to ids declared later in the same file: @id/x -> @+id/x outside values/
  find "$d" -type f -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# --- 1. unpack the AARs (start over when the set of AARs changed, so no stale classes stay) ---
AAR_SET=$(cd "$AAR_FILES" && ls -1 *.aar 2>/dev/null | sort || true)
if [ ! -f "$AARS/.set" ] || [ "$AAR_SET" != "$(cat "$AARS/.set")" ]; then
  rm -rf "$AARS" "$BUILD/classes"
fi
mkdir -p "$AARS"
printf '%s\n' "$AAR_SET" > "$AARS/.set"
for aar in "$AAR_FILES"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    normalize_res "$dir"
    touch "$dir/.unpacked"
  fi
done

# --- 2. aapt ---
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")      # first -S wins: the app overrides libraries
packages=($APP_R_PACKAGES)
for dir in "$AARS"/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$AP"

# --- 3. Robolectric's build-system file (the three keys Robolectric 4.18.1 reads) ---
CFG_DIR=$BUILD/test-classes/com/android/tools
mkdir -p "$CFG_DIR"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$AP"
  echo "android_custom_package=$APP_PACKAGE"
} > "$CFG_DIR/test_config.properties"

echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R classes for $APP_PACKAGE + ${#packages[@]} other packages -> $AP"
