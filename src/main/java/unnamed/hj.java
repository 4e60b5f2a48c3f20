package unnamed;

import java.io.IOException;

/** Bytes that are not a valid protobuf message (InvalidProtocolBufferException), short name. */
public class hj extends IOException {
    public hj(String message) {
        super(message);
    }
}
