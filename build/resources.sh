#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/lib-classes (the
# test-only ones in target/test-lib-classes), then makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar $t/lib-classes $t/test-lib-classes $t/gen-r
mkdir -p $t/aar $t/lib-classes $t/test-lib-classes $t/gen-r $t/classes
res=() pkgs=()
for a in $t/aars/all/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/$n
  unzip -qo "$a" -d "$d"
  out=$t/test-lib-classes
  if [ -f "$t/aars/main/$n.aar" ]; then
    out=$t/lib-classes
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
# aapt v1 takes ids in values only as <item type="id">.
find $t/aar -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/gen-r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/gen-r -name R.java)
