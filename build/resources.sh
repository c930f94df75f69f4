#!/usr/bin/env bash
# Android resources for Maven; exec-maven-plugin runs it in generate-sources, from the repo root,
# after maven-dependency-plugin has copied every AAR to target/aars. For each AAR: its classes
# (classes.jar, libs/*.jar) go into target/classes; its res/ is compiled with aapt2. Then the
# AARs' resources and src/main/res (last, so the app's win) are linked against Debian's
# framework-res.apk into target/resources.ap_ (Robolectric reads it), and the generated R
# classes (the app's package and each AAR's) are compiled into target/classes.
# Needs Debian's aapt (/usr/bin/aapt2) and android-framework-res.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/flat" "$T/r"
mkdir -p "$T/aar" "$T/flat" "$T/r" "$T/classes"
zips=() pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $j ]] && (cd "$T/classes" && jar xf "$j")
  done
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    zips+=(-R "$T/flat/$n.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --min-sdk-version 21 --target-sdk-version 34 \
  --auto-add-overlay "${zips[@]}" -R "$T/flat/app.zip" \
  --java "$T/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
