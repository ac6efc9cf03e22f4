# Run by the pom before compiling: unpacks each AAR's classes into target/classes, then aapt makes R
# (compiled there too) and the resource apk that Robolectric loads from the app's and the AARs' res.
set -e
cd target
rm -rf aar r
mkdir -p aar r classes
res=
packages=
for file in $(grep -v '^#' aars.properties | cut -d= -f2-); do
    dir=aar/$(basename "$file" .aar)
    unzip -qo "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
    done
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r -F seeunsentmessages.ap_ \
    --extra-packages "${packages#:}"
javac -nowarn -d classes $(find r -name R.java)
