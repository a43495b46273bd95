#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and compiles the app's and the AARs' resources with aapt,
# generating R for the app's R packages and each AAR's package. Run by Maven in generate-sources.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
OUT=${3:-$T}
mkdir -p $T/classes $T/aar-res $OUT/generated-sources/r

# R packages the code imports that the first commit holds no hand-written R for
APP_PACKAGES="com.huawei.hms.ml.mediacreative:com.huawei.hms.videoeditor.generate:com.huawei.hms.videoeditor.ui"
APP_PACKAGES="$APP_PACKAGES:com.huawei.hms.videoshot:com.huawei.hms.network.core:com.huawei.hms.networkkit.embedded"

packages=$APP_PACKAGES
res_args=()
for file in $T/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=$T/aar/$name/
    stamp=$T/aar-res/$name.done
    if [ ! -f "$stamp" ]; then
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "../$name.aar")
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && (jar=$(realpath "$jar") && cd $T/classes && jar xf "$jar" && rm -f META-INF/MANIFEST.MF)
        done
        if [ -d "$aar"res ]; then
            rm -rf "$T/aar-res/$name" && cp -r "$aar"res "$T/aar-res/$name"
            # aapt v1 is older than these AARs: three rewrites make their resources readable to it
            find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]+)"( ?/>|></id>)#<item name="\1" type="id"/>#g' {} +
            find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
            find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        fi
        touch "$stamp"
    fi
    [ -d "$T/aar-res/$name" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    res_args+=(-S "$T/aar-res/$name")
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $OUT/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I "$FRAMEWORK_RES" "${assets[@]}" \
    --extra-packages "$packages" -F $OUT/resources.ap_
