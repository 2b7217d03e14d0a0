#!/usr/bin/env bash
# Unpacks each copied AAR's classes.jar into target/classes, then runs aapt over src/main/res:
# it writes com.hytalkpro.my.R and target/resources.ap_, and the file through which Robolectric finds them.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/classes target/aar-classes target/generated-sources/r target/test-classes/com/android/tools
for a in target/aar/*.aar; do
  unzip -p "$a" classes.jar > target/aar/c.jar && unzip -qo target/aar/c.jar -d target/aar-classes
done
for j in target/aar/*.jar; do [ "$j" = target/aar/c.jar ] || unzip -qo "$j" -d target/aar-classes; done
rm -f target/aar/c.jar
cp -r target/aar-classes/. target/classes/
# Each AAR's res/ is compiled with the app's (the app's first, so its own resources win), from a copy
# fitted to this aapt and its framework-res (API 29): <id name=".."/> written as <item type="id">, the
# format dropped where a styleable names a framework attr (aapt reads that as a redefinition), and
# android:lStar (API 31; no resource here sets it) declared as a local attr, so the R field
# ColorStateListItem_android_lStar that core's colour inflater reads exists and stays unset.
rm -rf target/aar-res; mkdir target/aar-res; lib_res=""
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" 'res/*' -d "target/aar-res/$n" 2>/dev/null && lib_res="$lib_res -S target/aar-res/$n/res"
done
find target/aar-res -path '*/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' -e 's/name="android:lStar"/format="float" name="android_lStar"/g' {} +
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $lib_res -I "$framework" \
  -J target/generated-sources/r -F target/resources.ap_
# Library R classes (same ids): this aapt writes every package of --extra-packages to the one R.java,
# so each package gets its own run with --custom-package, into its own folder.
extra_packages="com.dradarex.media androidx.lifecycle.runtime androidx.lifecycle.viewmodel androidx.savedstate androidx.activity androidx.fragment androidx.core
  androidx.appcompat androidx.appcompat.resources androidx.constraintlayout.widget androidx.recyclerview androidx.startup androidx.work com.bumptech.glide"
for p in $extra_packages; do
  mkdir -p "target/generated-sources/r/${p//.//}"
  aapt package -f --auto-add-overlay --custom-package "$p" -M src/main/AndroidManifest.xml -S src/main/res $lib_res -I "$framework" \
    -J "target/generated-sources/r/${p//.//}"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
bash stubs/native/build.sh   # the native stand-ins, into target/native (surefire's java.library.path)
