#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied into target/aars to work: their classes go into
# target/classes (androidx.test ones beside the test class path), aapt makes R and the resource apk
# from the app's and the libraries' resources, and Robolectric is told where to find them.
set -euo pipefail
root=$(pwd)
t=$root/target
rm -rf "$t/aar-x" "$t/aar-test" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-x" "$t/aar-test" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [[ $name == androidx.test.* ]]; then
    cp "$dir/classes.jar" "$t/aar-test/$name.jar"
    continue
  fi
  # support-v4's classes.jar is empty: unzip then exits 11.
  unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' || [[ $? == 11 ]]
  for jar in "$dir"/libs/*.jar; do [[ -f $jar ]] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then res_args+=(-S "$dir/res"); fi
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=in.pririlin.san.driverapp
PROPS
