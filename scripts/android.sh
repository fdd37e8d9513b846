#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin at generate-sources):
#  1. unzip each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. put each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. Debian's aapt (v1): R.java for the app package and for every AAR's package (--extra-packages),
#     a binary resource apk for Robolectric, and com/android/tools/test_config.properties
# usage: android.sh <app.package> <project.build.directory>
set -euo pipefail
PKG="$1"; mkdir -p "$2"; TARGET="$(cd "$2" && pwd)"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK="${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}"
RDIR="$TARGET/generated-sources/r"
APK="$TARGET/android/app-resources.apk"
ASSETS="$TARGET/android/assets"   # the app's src/main/assets merged with the AARs' assets
CFG="$TARGET/generated-test-resources/robolectric/com/android/tools"
MANIFEST="$BASE/src/main/AndroidManifest.xml"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zip dest [entries...]
  local zip="$1" dest="$2"; shift 2; mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -q -o "$zip" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]  # 11 = no matching entries
  else (cd "$dest" && jar xf "$zip" "$@"); fi
}

# 1+2: unzip AARs, then their jars into the class output dirs
for scope in main test; do
  out="$TARGET/classes"; [ "$scope" = test ] && out="$TARGET/test-classes"
  mkdir -p "$out" "$TARGET/aars/$scope"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$TARGET/aars/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; extract "$aar" "$d"; touch "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      extract "$j" "$out" -x 'META-INF/*'
    done
  done
done

# 3: resources
rm -rf "$RDIR" "$(dirname "$APK")"; mkdir -p "$RDIR" "$(dirname "$APK")" "$CFG" "$ASSETS"
for a in "$TARGET/aars/main"/*/assets "$BASE/src/main/assets"; do if [ -d "$a" ]; then cp -r "$a"/. "$ASSETS"/; fi; done
res_args=(-S "$BASE/src/main/res")   # app first: with aapt v1 the leftmost -S wins
extra=()
for d in "$TARGET/aars/main"/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  p="$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')"
  [ -n "$p" ] && [ "$p" != "$PKG" ] && extra+=("$p")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra_csv="$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)"
asset_args=(-A "$ASSETS")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$RDIR" --custom-package "$PKG" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  -F "$APK"

cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
echo "android.sh: R for $PKG + ${#extra[@]} library packages -> $APK"
