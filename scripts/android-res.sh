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
  # An AAR's classes and jars (the apklib's bundled jars are left out: only its sources are used)
  if [ -f "$lib"classes.jar ]; then
    for jar in "$lib"classes.jar "$lib"libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
  fi
  if [ -d "$lib"res ] && [ -n "$(ls -A "$lib"res)" ]; then
    res_args+=(-S "$lib"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# Of the ViewPagerIndicator apklib's sources, the app uses CirclePageIndicator (and its interface).
vpi=$target/generated-sources/viewpagerindicator/com/viewpagerindicator
mkdir -p "$vpi" && cp "$target"/libs/com.viewpagerindicator.library/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$vpi"/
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
