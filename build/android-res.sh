#!/usr/bin/env bash
# Build step (maven generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, builds the resource apk target/res.ap_ with
# Debian's aapt from the app's res and every library's res, writes the libraries' R classes to
# target/gen, places OpenCV's native under the name PictureActivity loads, and writes the file
# through which Robolectric finds the manifest and the resource apk.
# Argument: the openpnp OpenCV folder of this machine's arch (x86_64 or ARMv8).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/gen"
mkdir -p "$T/aar" "$T/gen" "$T/classes" "$T/native" "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt does not know <id name="…"/> in values: write it as <item type="id" …/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# This aapt wants type 1 to be attr, while R.java has anim there: aapt gets a copy of the res whose
# public.xml puts anim at type 2, and swap-types.py exchanges types 1 and 2 afterwards.
rm -rf "$T/res-app" && cp -r src/main/res "$T/res-app"
sed -i -E 's#(type="anim" name="[^"]+" id="0x7f)01#\102#' "$T/res-app/values/public.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S "$T/res-app" "${res_args[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" -J "$T/gen" -F "$T/res.ap_"
python3 build/swap-types.py "$T/res.ap_" "$T/gen" 1 2
# The app's own R.java is part of the sources, pinned by res/values/public.xml.
rm -f "$T/gen/com/xiao/hardware/b10x/R.java"

native=$(ls "$T"/opencv/nu/pattern/opencv/linux/"$1"/*.so | head -n 1)
cp "$native" "$T/native/libopencv_java3.so"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res.ap_
android_custom_package=com.xiao.hardware.b10x
PROPS
