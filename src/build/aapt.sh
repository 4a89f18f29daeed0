#!/bin/bash
# Links the app's res/ with the res/ of every unpacked AAR against API 29 framework-res (Debian aapt),
# writes R.java for the app and each library package, a resource APK, and Robolectric's test_config.
set -euo pipefail
# the sources that the build compiles: src/main/java less the files that left-out.txt names
python3 "$1/src/build/sources.py" "$1" "$2"
BASE=$1; TARGET=$2; PKG=$3
AARS=$TARGET/aars; GEN=$TARGET/generated-sources/r; OUT=$TARGET/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# AAR classes are kept in target/aar-classes; target/classes starts from them anew each build, so that no class of a
# source file now left out stays behind on the class path
CLS=$TARGET/aar-classes
FRESH=0; [ -d "$CLS" ] || FRESH=1
mkdir -p "$GEN" "$OUT" "$CLS"
uz() { local rc=0; unzip -qq -o "$@" 2>/dev/null || rc=$?; [ $rc -eq 0 ] || [ $rc -eq 1 ] || [ $rc -eq 11 ]; }
# unzip each AAR beside itself; its classes.jar and libs/*.jar into target/aar-classes
find "$AARS" -name '*.aar' | while read -r aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ] || [ $FRESH = 1 ]; then
    rm -rf "$d"; uz "$aar" -d "$d" -x 'jni/*' 'lint.jar' 'proguard.txt'
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then uz "$j" -d "$CLS" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'; fi
    done
  fi
done
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install aapt android-framework-res"; exit 1; }
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=(); LIB_RES=(); LIB_RTXT=()
while IFS= read -r man; do
  d=$(dirname "$man")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  if [ -n "$p" ] && [ "$p" != "$PKG" ]; then PKGS+=("$p"); LIB_RTXT+=("$p=$d/R.txt"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res"); LIB_RES+=("$d/res")
  fi
done < <(find "$AARS" -name AndroidManifest.xml | sort)
# aapt2-only syntax and API 30+ framework names out of the (unpacked, disposable) AAR res dirs
python3 "$BASE/src/build/fix_res.py" "${LIB_RES[@]}"
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
rm -rf "$OUT/resources.ap_" "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
# R for each library package: only its own symbols (from the AAR's R.txt), IDs from the app's table
python3 "$BASE/src/build/gen_r.py" "$OUT/R.txt" "$GEN" "$PKG" "${LIB_RTXT[@]}"
# the app's own modules read the whole table, as aapt's --extra-packages gives it: one copy per package
APP_R="$GEN/${PKG//.//}/R.java"
for p in com.banking.bankinglibrary com.banking.core com.banking.settings com.banking.landaro com.banking.nydig com.obvora com.alvetec.rdcframework; do
  mkdir -p "$GEN/${p//.//}"; sed "s/^package com\.banking;/package $p;/" "$APP_R" > "$GEN/${p//.//}/R.java"
done
rm -rf "$TARGET/classes"; cp -al "$CLS" "$TARGET/classes"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "aapt: ${#LIB_RES[@]} library res dirs linked"
