#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the unpacked AARs' classes on the class path,
# compiles src/main/res with the libraries' res through Debian's aapt into R.java and a resource APK,
# and tells Robolectric where that APK and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=()
rm -rf "$target/libs"
for archive in "$target"/android-libs/*; do
  name=$(basename "$archive"); name=${name%.*}
  mkdir -p "$target/libs/$name" && unzip -q -o "$archive" -d "$target/libs/$name"
done
for lib in "$target"/libs/*/; do
  for jar in "$lib"classes.jar "$lib"libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$lib"res ] && [ -n "$(ls -A "$lib"res)" ]; then
    res_args+=(-S "$lib"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.solritia.app.solritia
PROPS
