package unnamed;

/** Something that can name the message it is about (a builder, its message's default instance). */
public interface MessageProvider {
    GeneratedMessageLite getMessage();
}
