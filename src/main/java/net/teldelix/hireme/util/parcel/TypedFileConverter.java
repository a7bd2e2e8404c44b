package net.teldelix.hireme.util.parcel;

import java.util.HashMap;
import java.util.Map;

import net.teldelix.hireme.data.LocalParseFile;
import net.teldelix.hireme.util.TypedFile;

import org.parceler.Parcel;
import org.parceler.ParcelClass;
import org.parceler.TypeRangeParcelConverter;

/**
 * We need this helper class, because Parceler won't parcel our custom type properly. Use same
 * approach as with ParseFile and write this little hack.
 */
@ParcelClass(value = TypedFile.class, annotation = @Parcel(converter = TypedFileConverter.class))
public class TypedFileConverter implements TypeRangeParcelConverter<TypedFile, TypedFile> {

    /**
     * Writes the type string first, then the file data, which is null when absent. fromParcel
     * reads in this same order.
     */
    @Override
    public void toParcel(TypedFile input, android.os.Parcel parcel) {
        parcel.writeString(input.getType());
        final LocalParseFile localFile = input.getFile();
        new ParseFileParcelConverter().toParcel(localFile != null ? localFile.getParseFile() : null, parcel);
    }

    @Override
    public TypedFile fromParcel(android.os.Parcel parcel) {
        // The "type" and "file" keys are what the TypedFile constructor receives. Reads must stay
        // in write order: string, then file.
        Map<String, Object> args = new HashMap<>();
        args.put("type", parcel.readString());
        args.put("file", new ParseFileParcelConverter().fromParcel(parcel));
        return new TypedFile(args);
    }
}
