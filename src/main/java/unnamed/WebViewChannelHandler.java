/*
 * Implements a set of callback and serialization interfaces, with the final int kind choosing the
 * work each call does. onMessage reads replies from WebView callback message channels. handleCall
 * unpacks a List of arguments, runs one action on an Android WebView object and sends one reply
 * list to the EventStore. The key methods convert KMS AEAD and KMS envelope AEAD keys and
 * parameters to and from a type URL, proto bytes, an output prefix type and an id requirement. The
 * only state is kind, which each method reads on its own terms, so the same value can select
 * different work in different methods.
 */
package unnamed;

import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.Objects;

/**
 * kind is read separately in every method. For example, kind 2 selects the KmsAeadKey path in
 * createKey, but in parseKey any kind other than 3 selects the envelope path, and validateKey
 * ignores kind entirely.
 */
public final class WebViewChannelHandler implements KeyCreator, KeySerializer, KeyParser, ParametersParser, KeyValidator, MessageListener, CallHandler {
   // Selects which callback or serialization step this instance performs.
   public final int kind;

   /**
    * Stores kind and nothing else, so an instance's behaviour is fixed for its lifetime.
    */
   public WebViewChannelHandler(int kind) {
      this.kind = kind;
   }

   /**
    * A List reply with more than one element is read as code, message and details. Any non-List
    * reply, null included because instanceof is false for null, leads to a "channel-error" built
    * with empty details.
    */
   @Override // unnamed.MessageListener
   public void onMessage(Object message) {
      // The listed kinds and the default branch share the same steps and differ only in the
      // channel named in the channel-error message. Any int not listed, such as 0 or 99, goes to
      // default.
      switch (this.kind) {
         case 14:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               // A List of size 0 or 1 matches neither this test nor the outer else, so no
               // PlatformException is built for it.
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  // A null code element makes onMessage itself throw NullPointerException, before
                  // any PlatformException is created.
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  // Elements 0 and 1 are cast to String and element 2 is cast directly, so a
                  // non-String element throws ClassCastException out of onMessage.
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
               }
            } else {
               // This text names the download-start channel, which identifies the branch as kind
               // 14.
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.";
               new PlatformException("channel-error", errorMessage, "");
            }
            return;
         case 16:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage'.";
               new PlatformException("channel-error", errorMessage, "");
            }
            return;
         case 22:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onHideCustomView'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         case 23:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onProgressChanged'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         case 24:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onPermissionRequest'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         case 25:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onShowCustomView'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         case 26:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onConsoleMessage'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         case 27:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onGeolocationPermissionsShowPrompt'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
         // Reached for every kind outside 14, 16 and 22 through 27, and its error text names the
         // geolocation hide-prompt channel.
         default:
            if (message instanceof List) {
               List<?> listReply = (List) message;
               if (listReply.size() > 1) {
                  Object code = listReply.get(0);
                  Objects.requireNonNull(code);
                  String codeString = (String) code;
                  Object errorText = listReply.get(1);
                  Objects.requireNonNull(errorText);
                  new PlatformException(codeString, (String) errorText, (String) listReply.get(2));
                  int feature = WebViewFeatureFlags.FEATURE;
               } else {
                  int feature = WebViewFeatureFlags.FEATURE;
               }
            } else {
               String errorMessage = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onGeolocationPermissionsHidePrompt'.";
               new PlatformException("channel-error", errorMessage, "");
               int feature = WebViewFeatureFlags.FEATURE;
            }
            return;
      }
   }

   /**
    * Builds the serialized key record for kind 2 (KmsAeadKey) and kind 6 (KmsEnvelopeAeadKey). Any
    * other kind returns the CertificateHolder already held by a KeyTemplateAdapter.
    */
   @Override // unnamed.KeyCreator
   public CertificateHolder createKey(CryptoHelpers serializedKeyFormat) throws GeneralSecurityException {
      int i = this.kind;
      if (i != 2) {
         if (i != 6) {
            // For any kind other than 2 or 6 the argument must be a KeyTemplateAdapter, or this
            // cast throws ClassCastException. Its params holder is returned as it is, without
            // being rebuilt.
            CertificateHolder serialization = ((KeyTemplateAdapter) serializedKeyFormat).params;
            return serialization;
         }
         LegacyKmsEnvelopeAeadKey key = (LegacyKmsEnvelopeAeadKey) serializedKeyFormat;
         ProtoBuilder proto = KmsEnvelopeAeadKey.newBuilder();
         // This is the same helper serializeParameters uses for kind 4, so a key and its
         // parameters produce the same envelope format bytes.
         KmsEnvelopeAeadKeyFormat format = CryptoHelpers.toKmsEnvelopeKeyFormat(key.parameters);
         // copyOnWrite is called before proto.instance is read and set, the same order every
         // builder use in this class follows.
         proto.copyOnWrite();
         KmsEnvelopeAeadKey instance = (KmsEnvelopeAeadKey) proto.instance;
         KmsEnvelopeAeadKey.setParams(instance, format);
         ByteString value = ((KmsEnvelopeAeadKey) proto.build()).toByteString();
         // Both KMS key kinds are created with REMOTE key material; only the type URL, the value
         // bytes and the prefix type differ.
         OutputVariant keyMaterialType = OutputVariant.REMOTE;
         OutputVariant variant = key.parameters.variant;
         // Starts at OutputPrefixType.e and changes to OutputPrefixType.c only for ENVELOPE_TINK.
         // ENVELOPE_NO_PREFIX keeps e, and any other variant throws with its name in the message,
         // so nothing is created for it.
         OutputPrefixType outputPrefixType = OutputPrefixType.e;
         if (OutputVariant.ENVELOPE_TINK == variant) {
            outputPrefixType = OutputPrefixType.c;
         } else {
            if (OutputVariant.ENVELOPE_NO_PREFIX != variant) {
               throw new GeneralSecurityException("Unable to serialize variant: " + variant);
            }
         }
         // The key's idRequirement is passed through unchanged as the record's last field.
         return CertificateHolder.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", value, keyMaterialType, outputPrefixType, key.idRequirement);
      }
      // Kind 2 path: the argument must be a LegacyKmsAeadKey, and its only proto content is the
      // key URI taken from its parameters.
      LegacyKmsAeadKey key2 = (LegacyKmsAeadKey) serializedKeyFormat;
      ProtoBuilder proto2 = KmsAeadKey.newBuilder();
      // The inner format builder is completed first, because its built message is what setParams
      // stores into the outer key proto.
      ProtoBuilder format2 = KmsAeadKeyFormat.newBuilder();
      String str = key2.parameters.keyUri;
      format2.copyOnWrite();
      KmsAeadKeyFormat instance2 = (KmsAeadKeyFormat) format2.instance;
      KmsAeadKeyFormat.setKeyUri(instance2, str);
      KmsAeadKeyFormat builtFormat = (KmsAeadKeyFormat) format2.build();
      proto2.copyOnWrite();
      KmsAeadKey instance3 = (KmsAeadKey) proto2.instance;
      KmsAeadKey.setParams(instance3, builtFormat);
      KmsAeadKey value2 = (KmsAeadKey) proto2.build();
      ByteString value3 = value2.toByteString();
      // The prefix type comes from OutputPrefixTypes.fromVariant rather than the explicit two-way
      // mapping the envelope path uses, so a variant that helper rejects fails here.
      return CertificateHolder.create("type.googleapis.com/google.crypto.tink.KmsAeadKey", value3, OutputVariant.REMOTE, OutputPrefixTypes.fromVariant(key2.parameters.variant), key2.idRequirement);
   }

   /**
    * Kind 3 parses a KmsAeadKey; every other kind parses a KmsEnvelopeAeadKey. A record whose type
    * URL does not match exactly is logged and yields null rather than an exception, so callers
    * must expect null.
    */
   @Override // unnamed.KeyParser
   public CryptoHelpers parseKey(CertificateHolder serializedKey) throws GeneralSecurityException {
      KeyHolder key;
      KmsAeadParams kmsAeadParams;
      int i = this.kind;
      if (i != 3) {
         key = null;
         // The type URL must equal the full string exactly, since equals is case-sensitive and
         // applies no trimming.
         if (((String) serializedKey.typeUrl).equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
            try {
               // Bytes that are not a valid KmsEnvelopeAeadKey raise ProtoParseException, which
               // the catch below rethrows as GeneralSecurityException with the original as its
               // cause.
               KmsEnvelopeAeadKey proto = KmsEnvelopeAeadKey.parseFrom((ByteString) serializedKey.value, ProtoExtensions.emptyRegistry());
               // Only version 0 is accepted. A proto with version 1 throws, and the whole proto is
               // printed into the message.
               if (proto.getVersion() != 0) {
                  throw new GeneralSecurityException("KmsEnvelopeAeadKeys are only accepted with version 0, got " + proto);
               }
               KmsEnvelopeAeadKeyFormat kmsEnvelopeKeyFormat = proto.getParams();
               OutputPrefixType keyPrefixType = (OutputPrefixType) serializedKey.outputPrefixType;
               // The record's prefix type is accepted only as OutputPrefixType.c or
               // OutputPrefixType.e and is carried over unchanged. Any other value throws before a
               // key is created.
               OutputPrefixType outputPrefixType = OutputPrefixType.e;
               if (keyPrefixType == OutputPrefixType.c) {
                  outputPrefixType = OutputPrefixType.c;
               } else if (keyPrefixType != OutputPrefixType.e) {
                  throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + keyPrefixType);
               }
               key = LegacyKmsEnvelopeAeadKey.create(CryptoHelpers.buildKmsKeyParameters(kmsEnvelopeKeyFormat, outputPrefixType), (Integer) serializedKey.idRequirement);
            } catch (ProtoParseException ex) {
               throw new GeneralSecurityException("Parsing KmsEnvelopeAeadKey failed: ", ex);
            }
         } else {
            // The message names the envelope serialization and does not include the URL that was
            // received.
            Logger.warn("Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseKey");
         }
      } else {
         key = null;
         // Kind 3 path: the same exact match on the type URL, here against the KmsAeadKey URL.
         if (((String) serializedKey.typeUrl).equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
            try {
               KmsAeadKey proto2 = KmsAeadKey.parseFrom((ByteString) serializedKey.value, ProtoExtensions.emptyRegistry());
               if (proto2.getVersion() != 0) {
                  throw new GeneralSecurityException("KmsAeadKey are only accepted with version 0, got " + proto2);
               }
               // Only the key URI is read from the stored params; nothing else in the proto
               // affects the resulting key.
               String kmsKey = proto2.getParams().getKeyUri();
               OutputPrefixType keyPrefixType = (OutputPrefixType) serializedKey.outputPrefixType;
               // The mapping follows the envelope path, but the result is an AEAD variant: c gives
               // AEAD_TINK and e gives AEAD_NO_PREFIX.
               if (keyPrefixType == OutputPrefixType.c) {
                  kmsAeadParams = new KmsAeadParams(kmsKey, OutputVariant.AEAD_TINK);
               } else {
                  if (keyPrefixType != OutputPrefixType.e) {
                     throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + keyPrefixType);
                  }
                  kmsAeadParams = new KmsAeadParams(kmsKey, OutputVariant.AEAD_NO_PREFIX);
               }
               // The record's idRequirement is cast to Integer and handed to the key as it is.
               key = LegacyKmsAeadKey.create(kmsAeadParams, (Integer) serializedKey.idRequirement);
            } catch (ProtoParseException ex2) {
               throw new GeneralSecurityException("Parsing KmsAeadKey failed: ", ex2);
            }
         } else {
            Logger.warn("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey");
         }
      }
      return key;
   }

   /**
    * Each kind unpacks its arguments before the try block, runs one action inside it and then
    * sends one reply. A success is StreamUtils.success(result); a failure is a three-element list.
    * Exceptions raised while unpacking escape to the caller instead.
    */
   @Override // unnamed.CallHandler
   public void handleCall(Object message, EventStore eventStore) {
      switch (this.kind) {
         case 11:
            // A null message, or a null element at index 0, throws NullPointerException here,
            // before the try. The exception then reaches the caller and eventStore gets no reply.
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            // A first element that is not an android.os.Message throws ClassCastException here,
            // outside the try, so no reply is sent.
            Message msg = (Message) message;
            List s;
            try {
               msg.sendToTarget();
               // sendToTarget returns nothing, so the success reply carries null.
               s = StreamUtils.success(null);
            } catch (Throwable th) {
               // A PlatformException keeps its own code, message and details. Any other Throwable
               // becomes three strings built below.
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  s = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  // For new IllegalStateException("x"), the first two strings are
                  // "IllegalStateException" and "java.lang.IllegalStateException: x". The third
                  // joins the cause and the Log stack trace under the "Cause: " and ", Stacktrace:
                  // " labels.
                  s = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            // Runs after both the success and the failure path, so any call that gets past
            // unpacking sends exactly one event.
            eventStore.onEvent(s);
            return;
         // Kind 12 replies with the certificate's encoded bytes.
         case 12:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            Certificate certificate = (Certificate) message;
            List encodedReply;
            try {
               byte[] byteCert;
               try {
                  byteCert = certificate.getEncoded();
               } catch (CertificateEncodingException e) {
                  // The wrapped exception is caught by the outer catch, so an encoding failure is
                  // sent as an error reply whose first element is "RuntimeException", with the
                  // encoding exception as its cause.
                  throw new RuntimeException(e);
               }
               encodedReply = StreamUtils.success(byteCert);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  encodedReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  encodedReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(encodedReply);
            return;
         // Kind 13 ends a custom view by calling onCustomViewHidden on the callback passed in.
         case 13:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            WebChromeClient.CustomViewCallback callback = (WebChromeClient.CustomViewCallback) message;
            List hiddenReply;
            try {
               callback.onCustomViewHidden();
               hiddenReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  hiddenReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  hiddenReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(hiddenReply);
            return;
         // Kind 15 expects four arguments in this order: geolocation callback, origin string,
         // allow flag, retain flag.
         case 15:
            Objects.requireNonNull(message);
            List strHistograms = (List) message;
            message = strHistograms.get(0);
            Objects.requireNonNull(message);
            GeolocationPermissions.Callback thisBytes = (GeolocationPermissions.Callback) message;
            Object obj = strHistograms.get(1);
            Objects.requireNonNull(obj);
            String origin = (String) obj;
            // Unboxing happens before the try, so a null or missing flag throws
            // NullPointerException or IndexOutOfBoundsException to the caller and no reply is
            // sent.
            boolean allow = (Boolean) strHistograms.get(2);
            boolean retain = (Boolean) strHistograms.get(3);
            List invokeReply;
            try {
               thisBytes.invoke(origin, allow, retain);
               invokeReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  invokeReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  invokeReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(invokeReply);
            return;
         // Kind 17 expects the permission request followed by a List of resource strings to grant.
         case 17:
            Objects.requireNonNull(message);
            List strHistograms2 = (List) message;
            message = strHistograms2.get(0);
            Objects.requireNonNull(message);
            PermissionRequest permissionRequest = (PermissionRequest) message;
            Object obj2 = strHistograms2.get(1);
            Objects.requireNonNull(obj2);
            List permissions = (List) obj2;
            List grantReply;
            try {
               // The conversion runs inside the try, so a non-String element throws
               // ArrayStoreException, which is sent back as an error reply and leaves the request
               // ungranted.
               permissionRequest.grant((String[]) permissions.toArray(new String[0]));
               grantReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  grantReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  grantReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(grantReply);
            return;
         // Kind 18 denies the whole request and takes no resource list.
         case 18:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            PermissionRequest request = (PermissionRequest) message;
            List denyReply;
            try {
               request.deny();
               denyReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  denyReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  denyReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(denyReply);
            return;
         // Kind 19 replies with an SslErrorReason enum value derived from the error, not with the
         // raw int code.
         case 19:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            SslError sslError = (SslError) message;
            List errorTypeReply;
            try {
               // The branches follow the SslError primary error codes. Any other code becomes
               // UNKNOWN.
               int primaryError = sslError.getPrimaryError();
               // NOT_YET_VALID is the starting value because SSL_NOTYETVALID is the only case the
               // chain below never reassigns.
               SslErrorReason unknown = SslErrorReason.NOT_YET_VALID;
               // SSL_INVALID reaches the final else because the preceding test is negated, so it
               // maps to INVALID. An unlisted code such as 99 passes that test and maps to
               // UNKNOWN.
               if (primaryError != SslError.SSL_NOTYETVALID) {
                  if (primaryError == SslError.SSL_EXPIRED) {
                     unknown = SslErrorReason.EXPIRED;
                  } else if (primaryError == SslError.SSL_IDMISMATCH) {
                     unknown = SslErrorReason.ID_MISMATCH;
                  } else if (primaryError == SslError.SSL_UNTRUSTED) {
                     unknown = SslErrorReason.UNTRUSTED;
                  } else if (primaryError == SslError.SSL_DATE_INVALID) {
                     unknown = SslErrorReason.DATE_INVALID;
                  } else if (primaryError != SslError.SSL_INVALID) {
                     unknown = SslErrorReason.UNKNOWN;
                  } else {
                     unknown = SslErrorReason.INVALID;
                  }
               }
               errorTypeReply = StreamUtils.success(unknown);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  errorTypeReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  errorTypeReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(errorTypeReply);
            return;
         // Kind 20 cancels the pending SSL error handler and kind 21 below proceeds with it. Both
         // reply with null on success.
         case 20:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            SslErrorHandler cancelHandler = (SslErrorHandler) message;
            List cancelReply;
            try {
               cancelHandler.cancel();
               cancelReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  cancelReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  cancelReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(cancelReply);
            return;
         case 21:
            Objects.requireNonNull(message);
            message = ((List) message).get(0);
            Objects.requireNonNull(message);
            SslErrorHandler proceedHandler = (SslErrorHandler) message;
            List proceedReply;
            try {
               proceedHandler.proceed();
               proceedReply = StreamUtils.success(null);
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  proceedReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  proceedReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(proceedReply);
            return;
         // The default kind expects a WebSettings object and a Boolean, and sets whether
         // algorithmic darkening is allowed.
         default:
            Objects.requireNonNull(message);
            List args = (List) message;
            message = args.get(0);
            Objects.requireNonNull(message);
            WebSettings webSettings = (WebSettings) message;
            // A null or missing Boolean throws here, before the try, so no reply is sent.
            boolean allowed = (Boolean) args.get(1);
            List darkeningReply;
            try {
               // The support check sits inside the try, so on an unsupported WebView the reply is
               // an error whose first element is "UnsupportedOperationException", and the settings
               // stay unchanged.
               if (WebViewFeatureSupport.ALGORITHMIC_DARKENING.isSupported()) {
                  WebSettingsAdapter.forSettings(webSettings).setAlgorithmicDarkeningAllowed(allowed);
                  darkeningReply = StreamUtils.success(null);
               } else {
                  throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
               }
            } catch (Throwable th) {
               if (th instanceof PlatformException) {
                  PlatformException exception = (PlatformException) th;
                  darkeningReply = ListUtils.asList(new Object[]{exception.code, exception.message, exception.details});
               } else {
                  darkeningReply = ListUtils.asList(new String[]{th.getClass().getSimpleName(), th.toString(), ProtoMethods.join("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
               }
            }
            eventStore.onEvent(darkeningReply);
            return;
      }
   }

   /**
    * Kind 1 parses KmsAeadKey parameters; every other kind parses KmsEnvelopeAeadKey parameters. A
    * template with a mismatched type URL is logged and yields null.
    */
   @Override // unnamed.ParametersParser
   public ParamsBase parseParameters(EventQueue template) throws GeneralSecurityException {
      int i = this.kind;
      if (i != 1) {
         String typeUrl2 = (String) template.typeUrl;
         if (typeUrl2.equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
            KmsEnvelopeAeadKeyFormat kmsEnvelopeKeyFormat;
            try {
               // Invalid format bytes become a GeneralSecurityException with the parse exception
               // as its cause.
               kmsEnvelopeKeyFormat = KmsEnvelopeAeadKeyFormat.parseFrom((ByteString) template.value, ProtoExtensions.emptyRegistry());
            } catch (ProtoParseException ex) {
               throw new GeneralSecurityException("Parsing KmsEnvelopeAeadKeyFormat failed: ", ex);
            }
            // The template's prefix type is passed on without being checked here, so any
            // restriction on it comes from buildKmsKeyParameters.
            return CryptoHelpers.buildKmsKeyParameters(kmsEnvelopeKeyFormat, (OutputPrefixType) template.outputPrefixType);
         }
         // Unlike parseKey, the warning here appends the received type URL.
         Logger.warn(ProtoMethods.concat("Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseParameters: ", typeUrl2));
         return null;
      }
      String typeUrl3 = (String) template.typeUrl;
      if (typeUrl3.equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
         KmsAeadKeyFormat format;
         try {
            format = KmsAeadKeyFormat.parseFrom((ByteString) template.value, ProtoExtensions.emptyRegistry());
         } catch (ProtoParseException ex2) {
            throw new GeneralSecurityException("Parsing KmsAeadKeyFormat failed: ", ex2);
         }
         String keyUri = format.getKeyUri();
         // Uses the same mapping as the kind 3 path of parseKey: OutputPrefixType.c gives
         // AEAD_TINK, e gives AEAD_NO_PREFIX, and anything else throws.
         OutputPrefixType prefixType = (OutputPrefixType) template.outputPrefixType;
         if (prefixType == OutputPrefixType.c) {
            return new KmsAeadParams(keyUri, OutputVariant.AEAD_TINK);
         } else if (prefixType == OutputPrefixType.e) {
            return new KmsAeadParams(keyUri, OutputVariant.AEAD_NO_PREFIX);
         } else {
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType);
         }
      }
      Logger.warn(ProtoMethods.concat("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: ", typeUrl3));
      return null;
   }

   /**
    * Ignores kind. Looks up the key manager for the holder's type URL and parses the key value
    * with it, then validates the prefix type and builds the prefix bytes. An exception from any of
    * these steps propagates, and the returned PrimitiveHolder is constructed with no arguments.
    */
   @Override // unnamed.KeyValidator
   public Object validateKey(CryptoHelpers parameters) throws GeneralSecurityException {
      KeyTemplateAdapter key = (KeyTemplateAdapter) parameters;
      // The key manager is looked up by KeyProtoType.class together with the stored type URL, so
      // an unregistered type URL fails at this point.
      KeyManagerRegistry.registry.getKeyManager(KeyProtoType.class, (String) key.params.typeUrl).parseKeyProto((ByteString) key.params.value);
      OutputPrefixType prefixType = (OutputPrefixType) key.params.outputPrefixType;
      OutputPrefixValidator.validate(prefixType);
      // The idRequirement is cast to Integer and combined with the prefix type to build the
      // prefix.
      OutputPrefixValidator.createPrefix(prefixType, (Integer) key.params.idRequirement).toByteArray();
      return new PrimitiveHolder();
   }

   /**
    * Kind 0 serializes KMS AEAD parameters, kind 4 serializes KMS envelope parameters, and every
    * other kind returns the serialization already held by a ProtoParamsHolder.
    */
   @Override // unnamed.KeySerializer
   public EventQueue serializeParameters(ParamsBase parameters) throws GeneralSecurityException {
      switch (this.kind) {
         case 0: {
            KmsAeadParams kmsAeadParams = (KmsAeadParams) parameters;
            // The prefix type comes from OutputPrefixTypes.fromVariant, the same helper createKey
            // uses for kind 2.
            OutputPrefixType outputPrefixType = OutputPrefixTypes.fromVariant(kmsAeadParams.variant);
            ProtoBuilder format = KmsAeadKeyFormat.newBuilder();
            String keyUri = kmsAeadParams.keyUri;
            format.copyOnWrite();
            // The format carries only the key URI; the variant is expressed only through the
            // prefix type argument.
            KmsAeadKeyFormat.setKeyUri((KmsAeadKeyFormat) format.instance, keyUri);
            return EventQueue.create("type.googleapis.com/google.crypto.tink.KmsAeadKey", outputPrefixType, ((KmsAeadKeyFormat) format.build()).toByteString());
         }
         case 4: {
            KmsEnvelopeKeyParams envelopeParams = (KmsEnvelopeKeyParams) parameters;
            OutputVariant variant = envelopeParams.variant;
            OutputPrefixType outputPrefixType;
            // ENVELOPE_TINK maps to OutputPrefixType.c and ENVELOPE_NO_PREFIX to e, as in
            // createKey. Any other variant throws before a template is created.
            if (OutputVariant.ENVELOPE_TINK != variant) {
               if (OutputVariant.ENVELOPE_NO_PREFIX != variant) {
                  throw new GeneralSecurityException("Unable to serialize variant: " + variant);
               }
               outputPrefixType = OutputPrefixType.e;
            } else {
               outputPrefixType = OutputPrefixType.c;
            }
            return EventQueue.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", outputPrefixType, CryptoHelpers.toKmsEnvelopeKeyFormat(envelopeParams).toByteString());
         }
         default:
            // For other kinds the argument must be a ProtoParamsHolder, or this cast throws
            // ClassCastException. Its stored template is returned without being copied or rebuilt.
            return ((ProtoParamsHolder) parameters).serialization;
      }
   }

   /**
    * Behaves like the one-argument constructor; the second argument is not stored.
    */
   public WebViewChannelHandler(int kind, Object unused) {
      this.kind = kind;
   }
}
