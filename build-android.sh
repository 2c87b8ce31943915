#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources).
# Input : $ANDROID_DIR/aars-main.txt, aars-all.txt  (AAR paths, ':'-separated, written by
#         maven-dependency-plugin:build-classpath, in Maven's class path order)
# Output: AAR classes.jar (+ libs/*.jar) unpacked into $CLASSES_DIR (compile/runtime AARs)
#         or $TEST_CLASSES_DIR (test-only AARs such as androidx.test:monitor);
#         $GEN_DIR/**/R.java for the app and for every AAR package (aapt --extra-packages);
#         $ANDROID_DIR/resources.ap_ : compiled resources + binary manifest, read by Robolectric.
# Needs Debian packages: aapt, android-framework-res, unzip.
set -euo pipefail

: "${BASEDIR:?}" "${ANDROID_DIR:?}" "${GEN_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$ANDROID_DIR/aars-main.txt")
mapfile -t ALL_AARS < <(read_list "$ANDROID_DIR/aars-all.txt")

# AARs are made for aapt2; rewrite the two aapt2-only forms that Debian's aapt (v1) rejects:
#  <id name="x"/>                                 -> <item type="id" name="x"/>
#  <attr format="dimension" name="android:foo"/>  -> <attr name="android:foo"/> (a framework attr
#                                                    may only be referenced, not re-declared, in aapt 1)
#  "@id/x" used before <... android:id="@+id/x"> in a layout (aapt 1 wants "@+id/x" there)
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

rm -rf "$ANDROID_DIR/aar" "$GEN_DIR"
mkdir -p "$ANDROID_DIR/aar" "$GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

# true when the AAR's classes still name android.support.* (built for Gradle's jetifier)
uses_support_lib() {
  local tmp; tmp=$(mktemp -d)
  [ -f "$1/classes.jar" ] && unzip -q -o "$1/classes.jar" -d "$tmp" -x 'META-INF/*' 2>/dev/null || true
  local r=1; grep -rlaq 'android/support/' "$tmp" "$1/res" "$1/AndroidManifest.xml" 2>/dev/null && r=0
  rm -rf "$tmp"; return $r
}

RES_ARGS=()
PACKAGES=()
for aar in "${ALL_AARS[@]}"; do
  name=$(basename "$aar" .aar)
  dir="$ANDROID_DIR/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # AndroidX and Material are never jetified (androidx.core keeps some android.support.v4 AIDL names on purpose)
  case "$aar" in */androidx/*|*/com/google/android/material/*) support=no ;; *) support=maybe ;; esac
  if [ -n "${JETIFIER_CP:-}" ] && [ $support = maybe ] && uses_support_lib "$dir"; then
    mkdir -p "$ANDROID_DIR/jetified"
    java -cp "$JETIFIER_CP" "$BASEDIR/tools/Jetify.java" "$aar" "$ANDROID_DIR/jetified/$name.aar" 2>/dev/null
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$ANDROID_DIR/jetified/$name.aar" -d "$dir"
    echo "build-android.sh: jetified $name (android.support -> androidx)"
  fi
  fix_res "$dir/res"
  if is_main "$aar"; then out="$CLASSES_DIR"; else out="$TEST_CLASSES_DIR"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $jar failed ($rc)" >&2; exit 1; }  # 11: nothing to exclude
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
done

# library packages whose R the app's sources read but whose library is not served:
# their ids and strings come from the app's res/, as in a merged build
PACKAGES+=(com.hy.multiapp.libnetwork com.lxj.xpopupext)
EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
fi
ASSETS=()
[ -d "$APP_ASSETS" ] && ASSETS=(-A "$APP_ASSETS")

# The app's res/ comes first: with aapt the first -S wins; --auto-add-overlay adds what the
# libraries define and the app does not.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  "${EXTRA[@]}" \
  -J "$GEN_DIR" \
  -F "$ANDROID_DIR/resources.ap_"

echo "build-android.sh: ${#ALL_AARS[@]} AARs (${#MAIN_AARS[@]} main), R for ${#PACKAGES[@]} library packages, $ANDROID_DIR/resources.ap_"
