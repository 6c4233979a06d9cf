#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources) from the project's root, with the stand-in services'
# store password as $1. Unpacks the AARs' classes, makes R and the resource apk with aapt, writes
# the config through which Robolectric finds them, and makes the certificate of the stand-in
# services for the host names in stubs/hosts.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=''
P=''
for a in $T/aars/*.aar $T/test-aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  case $a in */test-aars/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
  done
  case $a in */test-aars/*) continue ;; esac
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -A src/main/assets --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalronor.flighttracker.radarflight.free19\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
if [ ! -f $T/stub-truststore.p12 ]; then
  names=$(sed 's/.* /dns:/' stubs/hosts | paste -sd,)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$names" \
    -storetype PKCS12 -keystore $T/stub-keystore.p12 -storepass "$1"
  keytool -exportcert -rfc -alias stub -keystore $T/stub-keystore.p12 -storepass "$1" -file $T/stub.pem
  keytool -importcert -noprompt -alias stub -file $T/stub.pem -storetype PKCS12 -keystore $T/stub-truststore.p12 -storepass "$1"
fi
