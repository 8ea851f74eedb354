#!/bin/bash
# Build step run by Maven (generate-sources): unpacks each AAR, puts its classes.jar on the class path
# (target/classes, or target/test-classes for test-only AARs), links src/main/res with the AARs' res
# through Debian's aapt into com.welrovan.oreo.R, the libraries' R classes and target/resources.ap_,
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(cd "$1" && pwd)
t="$base/target"
res="$t/aar-res"
gen="$t/generated-sources/r"
rm -rf "$res" "$gen" "$t/aars"
mkdir -p "$res" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
pkgs=()
sargs=()
for f in "$t"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d="$t/aars/$name"
  mkdir -p "$d" && (cd "$d" && unzip -qo "$f" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true)
  if [ -f "$d/classes.jar" ]; then
    case "$name" in
      monitor-*) (cd "$t/test-classes" && unzip -qqo "$d/classes.jar") ;;
      *) (cd "$t/classes" && unzip -qqo "$d/classes.jar") ;;
    esac
  fi
  case "$name" in monitor-*) continue ;; esac
  [ -d "$d/res" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  cp -r "$d/res" "$res/$name"
  # aapt2-only forms that aapt refuses
  find "$res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  find "$res/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  sargs+=(-S "$res/$name")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.welrovan.oreo
PROPS
