#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the AARs).
# Usage: build-android.sh <basedir> <target-dir> <app-package> <aapt> <framework-res.apk>
set -euo pipefail
BASE=$1 T=$2 PKG=$3 AAPT=$4 FRAMEWORK_RES=$5

command -v "$AAPT" >/dev/null || { echo "ERROR: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AAR_MAIN=$T/aar/main AAR_TEST=$T/aar/test
GEN=$T/generated-sources/r
MANIFEST_OUT=$T/android/AndroidManifest.xml
APK=$T/android/resources.ap_
CFG=$T/generated-test-resources/robolectric/com/android/tools/test_config.properties

# unzip every copied AAR next to itself (<repo-layout>/<a>-<v>.aar -> <repo-layout>/)
while IFS= read -r aar; do
  d=$(dirname "$aar")
  [ "$d/AndroidManifest.xml" -nt "$aar" ] || unzip -qo "$aar" -d "$d"
done < <(find "$T/aar" -name '*.aar')

# AAR dirs in Maven resolution order (pre-order: a library comes before the libraries it depends on)
# -> used as aapt overlay priority (app first, then this order; first -S wins).
mapfile -t AARS < <(sed -nE 's/^ *([^: ]+):([^: ]+):aar:([^: ]+):[a-z]+.*/\1 \2 \3/p' "$T/aar/main-order.txt" |
  while read -r g a v; do echo "$AAR_MAIN/${g//.//}/$a/$v"; done)
[ ${#AARS[@]} -gt 0 ] || { echo "ERROR: no AARs listed in $T/aar/main-order.txt" >&2; exit 1; }

# 1. classes.jar (+ libs/*.jar) of each AAR onto the classpath: main AARs -> target/classes,
#    test-scope AARs (androidx.test:monitor ... pulled by Robolectric) -> target/test-classes.
#    Library R classes are dropped (aapt regenerates them with the app's ids).
extract() { # <aar-dir> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' '*/R.class' '*/R$*.class' 'R.class' \
      2> >(grep -v 'caution: excluded filename not matched' >&2)
  done
  return 0
}
mkdir -p "$T/classes" "$T/test-classes" "$T/tmp"
for d in "${AARS[@]}"; do extract "$d" "$T/classes"; done
if [ -d "$AAR_TEST" ]; then
  while IFS= read -r m; do extract "$(dirname "$m")" "$T/test-classes"; done < <(find "$AAR_TEST" -name AndroidManifest.xml)
fi

# 2. aapt: one package, app res first, then every AAR res/ as overlay; R.java for the app package
#    and (--extra-packages) for every AAR's manifest package, all with the same ids.
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "${AARS[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
done
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# AAR assets (e.g. materialdatetimepicker's fonts/Roboto-Medium.ttf) must be packaged too
for d in "${AARS[@]}"; do
  [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f | head -1)" ] && ASSETS+=(-A "$d/assets")
done

rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")" "$(dirname "$CFG")"
# "Merged" manifest. Not a real manifest merger: the library manifests here carry only <uses-sdk>,
# an empty <application> and (materialdatetimepicker) <uses-permission VIBRATE>, so the app manifest
# plus the libraries' <uses-permission> elements is the complete merge. Fail loudly if a library ever
# brings components, which would need real merging.
LIB_PERMS=$(for d in "${AARS[@]}"; do tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -oE '<uses-permission [^>]*>' || true; done |
  sed -E 's#[[:space:]]+# #g' | sort -u | while read -r e; do
    n=$(sed -nE 's/.*android:name="([^"]+)".*/\1/p' <<<"$e")
    grep -q "\"$n\"" "$BASE/src/main/AndroidManifest.xml" || echo "    $e"
  done)
for d in "${AARS[@]}"; do
  if tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -qE '<(activity|activity-alias|service|receiver|provider)[ >]'; then
    echo "ERROR: $d/AndroidManifest.xml declares components: manifest merging needed" >&2; exit 1
  fi
done
awk -v perms="$LIB_PERMS" '/<application/ && !done { if (perms != "") print perms; done=1 } { print }' \
  "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST_OUT"

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST_OUT" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$EXTRA_PKGS" \
  -F "$APK"
{ set +x; } 2>/dev/null

# 3. Robolectric "build system API" config (keys read by org.robolectric.internal.DefaultManifestFactory)
cat > "$CFG" <<CFGEOF
android_merged_manifest=$MANIFEST_OUT
android_resource_apk=$APK
android_custom_package=$PKG
CFGEOF
echo "build-android.sh: ${#AARS[@]} AARs, $(( (${#RES_ARGS[@]} / 2) - 1 )) with res, R packages: $PKG:$EXTRA_PKGS"
