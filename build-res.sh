#!/bin/sh
# Unpacks the AAR libraries (their classes into target/classes) and runs Debian's aapt: R for the app and for
# each library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes target/generated-sources/r
res="-S src/main/res"; pkgs=""
for aar in target/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$aar")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for aar in target/aar-test/*.aar; do
  [ -f "target/aar/$(basename "$aar")" ] && continue
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$aar")")
  [ -f "$d/classes.jar" ] && (cd target/test-classes && jar xf "../../$d/classes.jar")
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages $pkgs} -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml $res $assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
