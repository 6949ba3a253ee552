#!/usr/bin/env bash
# Android build steps that plain Maven has no plugin for: unpack the AARs, compile the resources
# with aapt, compile Kotlin (with kotlin-android-extensions) and R.java. Called by pom.xml:
#   tools/android-build.sh main   (compile phase)
#   tools/android-build.sh test   (test-compile phase)
# OUT names Maven's build folder (default target), where it wrote the classpath lists.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD
OUT=$(cd "${OUT:-target}" && pwd)
LISTS=$OUT
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

kotlinc() {
    local cp
    cp=$(ls "$LISTS"/kotlinc/*.jar | grep -v android-extensions | paste -sd:)
    java -Xmx2g -cp "$cp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
        -Xnullability-annotations=@android.annotation:warn "$@"
}

# jars.txt with android-all swapped for a copy without its Kotlin 1.9 module files
compile_jars() {
    local all
    all=$(tr ':' '\n' < "$LISTS/$1" | grep -v test-parameter-injector)
    if [ ! -f "$OUT/android-all-compile.jar" ]; then
        cp "$(echo "$all" | grep '/android-all-')" "$OUT/android-all-compile.jar"
        zip -q -d "$OUT/android-all-compile.jar" 'META-INF/*.kotlin_module' || true
    fi
    echo "$all" | sed "s|.*/android-all-.*|$OUT/android-all-compile.jar|" | paste -sd:
}

unpack_aars() {
    [ "$OUT/aar.stamp" -nt "$LISTS/aars.txt" ] && return 0
    rm -rf "$OUT/aar" "$OUT/aar-classes"
    mkdir -p "$OUT/aar" "$OUT/aar-classes"
    for aar in $(tr ':' ' ' < "$LISTS/aars.txt"); do
        local dir=$OUT/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        local skip=()
        case "$aar" in */androidx/test/*) skip=(-x 'META-INF/*.kotlin_module') ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: the excluded names were not there
            [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$OUT/aar-classes" ${skip[@]+"${skip[@]}"} || [ $? -eq 11 ]
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 cannot read <id name=".."/> nor a format on a redeclared android: attribute
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' {} +
        fi
    done
    touch "$OUT/aar.stamp"
}

compile_resources() {
    local res=$OUT/app-res
    rm -rf "$res" "$OUT/gen"
    mkdir -p "$OUT/gen"
    cp -r src/main/res "$res"
    # aapt v1 has no navigation type: the graph is compiled as an xml resource
    if [ -d "$res/navigation" ]; then
        mkdir -p "$res/xml"
        mv "$res"/navigation/* "$res/xml/"
        rmdir "$res/navigation"
    fi
    { grep -rl '@navigation/' "$res" || true; } | xargs -r sed -i 's|@navigation/|@xml/|g'
    # every @+id (app and libraries) declared up front, so forward references resolve
    {
        echo '<?xml version="1.0" encoding="utf-8"?>'
        echo '<resources>'
        { grep -rhoE "@\+id/[A-Za-z0-9_]+" "$res" "$OUT"/aar/*/res || true; } | sort -u | sed -E 's|@\+id/(.*)|    <item type="id" name="\1"/>|'
        echo '</resources>'
    } > "$res/values/ids_generated.xml"
    local args=() packages=()
    for dir in "$OUT"/aar/*/; do
        [ -d "$dir/res" ] && args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
    aapt package -f -m --auto-add-overlay --non-constant-id \
        -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S "$res" "${args[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$OUT/gen" -F "$OUT/resources.ap_"
}

case "${1:-main}" in
main)
    unpack_aars
    compile_resources
    cp=$(compile_jars jars.txt):$OUT/aar-classes
    rm -rf "$OUT/classes"
    mkdir -p "$OUT/classes"
    kotlinc -classpath "$cp" -d "$OUT/classes" \
        -Xplugin="$LISTS/kotlinc/android-extensions.jar" \
        -P plugin:org.jetbrains.kotlin.android:package=com.telmevia.lms \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" \
        -P plugin:org.jetbrains.kotlin.android:features=views \
        src/main/java stubs/lib "$OUT/gen"
    find "$OUT/gen" -name '*.java' > "$OUT/gen-sources.txt"
    javac -nowarn -source 8 -target 8 -cp "$OUT/classes:$cp" -d "$OUT/classes" @"$OUT/gen-sources.txt" 2>&1 \
        | grep -v -e 'warning' -e '^Note:' || true
    if [ -d src/main/resources ]; then cp -r src/main/resources/. "$OUT/classes/"; fi
    ;;
test)
    cp=$(compile_jars test-jars.txt):$OUT/aar-classes:$OUT/classes
    mkdir -p "$OUT/test-classes/com/android/tools" "$OUT/assets"
    kotlinc -classpath "$cp" -d "$OUT/test-classes" src/test/java stubs/server
    cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=com.telmevia.lms
EOF
    ;;
esac
