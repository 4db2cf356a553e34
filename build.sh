#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs ($1 the app's, $2 all, test ones included),
# makes R and the resource apk with Debian's aapt, and writes Robolectric's test config.
set -e
t=target
u=$t/aars
rm -rf $u
mkdir -p $u $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
IFS=: read -ra all <<< "$2"
for aar in "${all[@]}"; do
    d=$u/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    case ":$1:" in *":$aar:"*) out=$t/classes ;; *) out=$t/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    if [ -d "$d/res" ]; then
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=jej.best.mods\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
