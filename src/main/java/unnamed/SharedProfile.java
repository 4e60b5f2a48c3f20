/*
 * An immutable profile record with value equality over the id, name, optional student PIN hash and
 * config JSON. It also has a matching hash and a readable string form.
 */
package unnamed;

public final class SharedProfile {
    public final long id;
    public final String name;
    public final String studentPinHash;
    public final String configJson;

    public SharedProfile(long id, String name, String studentPinHash, String jsonString) {
        this.id = id;
        this.name = name;
        this.studentPinHash = studentPinHash;
        this.configJson = jsonString;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj instanceof SharedProfile) {
                SharedProfile other = (SharedProfile) obj;
                // The name and configJson are dereferenced directly, so they are expected to be
                // non-null. Only the PIN hash is compared in a null-tolerant way.
                if (this.id == other.id && this.name.equals(other.name)) {
                    // ConfigCodec.areEqual treats the nullable PIN hashes as equal when both are
                    // absent, in the same way hashCode maps null to 0.
                    if (!ConfigCodec.areEqual(this.studentPinHash, other.studentPinHash)) {
                        result = false;
                    } else if (!this.configJson.equals(other.configJson)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // This is the usual 31-multiplier combination over the same four fields that equals
        // compares, so equal profiles hash alike. Example: id 1 gives 1, then 31 plus the name's
        // hash, and so on.
        int result = Long.hashCode(this.id);
        result = result * 31;
        result = this.name.hashCode() + result;
        result = result * 31;

        String pinHash = this.studentPinHash;
        int pinHashHash = pinHash == null ? 0 : pinHash.hashCode();
        result = pinHashHash + result;
        result = result * 31;
        result = this.configJson.hashCode() + result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SharedProfile(id=");
        builder.append(this.id);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", studentPinHash=");
        builder.append(this.studentPinHash);
        builder.append(", configJson=");
        builder.append(this.configJson);
        builder.append(")");
        return builder.toString();
    }

}
