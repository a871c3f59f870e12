#!/usr/bin/env bash
# Build step (run by the pom before compiling): unpacks each AAR that
# maven-dependency-plugin copied into <build dir>/aar-files, puts its classes into
# <build dir>/classes, and has Debian's aapt write R (for the app and every library)
# and the resource apk that Robolectric loads.
set -e
build=${1:-target}
aar=$build/aar-files; out=$build/classes
mkdir -p "$out" "$build/generated-sources/r"
res=(); pkgs=''
for f in "$aar"/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
rm -rf "$out/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$build/generated-sources/r" -F "$build/resources.ap_"
