set -e
S= P=
for a; do
  unzip -qo "$a" classes.jar -d target/aar
  unzip -qo target/aar/classes.jar -d target/classes
  d=target/aar/${a##*/}
  if unzip -qo "$a" 'res/?*' -d $d 2>/dev/null; then
    S="$S -S $d/res"
    P=$P:$(unzip -p "$a" AndroidManifest.xml | grep -o 'package="[^"]*' | cut -c10-)
  fi
done
mkdir -p target/r
aapt p -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.ap_ --extra-packages ${P#:}
javac -d target/classes $(find target/r -name '*.java')
