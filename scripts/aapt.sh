#!/bin/bash
# Unpacks the AARs' classes into target/classes and links the app's and the AARs' resources with
# Debian's aapt into R.java and target/resources.ap_, then tells Robolectric where they are.
set -euo pipefail
T=target
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pkgs=""; sargs=""
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  # an AAR's own jars (libs/) hold classes too (the old support library's internal_impl)
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    cp -r $d/res $T/aar-res/$n
    # aapt 1 does not know the short <id name="x"/> form.
    find $T/aar-res/$n -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    sargs="$sargs -S $T/aar-res/$n"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $sargs \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages ${pkgs#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.melveria.bluecanvasuserapp2\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
