package unnamed;

import android.os.Parcel;

/**
 * Builds the text forms of the models ("Name(field=value, ...)") and writes optional values to a
 * parcel behind a presence flag.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAndBuild(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWithInt(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static void writeOptionalInt(Parcel parcel, int flag, Integer value) {
        parcel.writeInt(flag);
        parcel.writeInt(value);
    }

    public static void writeOptionalBoolean(Parcel parcel, int flag, Boolean value) {
        parcel.writeInt(flag);
        parcel.writeInt(value ? 1 : 0);
    }
}
