#!/bin/sh
# Run by Maven (generate-sources) from the project directory, after maven-dependency-plugin
# copied the .aar files into target/aar-main (compile+runtime) and target/aar-all (+test).
# 1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes (main)
#    or target/test-classes (test-only, e.g. androidx.test:monitor);
# 2. aapt (Debian's aapt 1) links app res + AAR res against framework-res.apk,
#    writes R.java for the app and every library package, and target/resources.ap_.
set -eu
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# packages whose R class the app writes by hand in src/main/java
HANDWRITTEN_R=" androidx.cardview com.github.dalmerel.roundedletterview "

rm -rf "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=""; assets=""; pkgs=""
for f in "$T"/aar-main/*.aar "$T"/aar-all/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  [ -d "$d" ] && continue            # main AARs come first; skip them in aar-all
  case "$f" in "$T"/aar-main/*) out="$T/classes"; main=1 ;; *) out="$T/test-classes"; main=0 ;; esac
  mkdir -p "$d"; (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  rm -rf "$out/META-INF/MANIFEST.MF"
  [ $main = 1 ] || continue
  if [ -d "$d/assets" ]; then assets="$assets -A $d/assets"; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case "$HANDWRITTEN_R" in *" $pkg "*) ;; *) pkgs="$pkgs:$pkg" ;; esac
  fi
done

# our own classes must not also come from an AAR (unzipping would hide the clash)
for s in $(cd src/main/java && find . -name '*.java'); do
  if [ -e "$T/classes/${s%.java}.class" ]; then echo "duplicate class ${s%.java} (AAR and src/main/java)" >&2; exit 1; fi
done

set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets $assets \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "${pkgs#:}" \
  -F "$T/resources.ap_"
