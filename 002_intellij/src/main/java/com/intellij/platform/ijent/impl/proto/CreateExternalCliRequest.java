/*
 * Holds a request with two text fields, file_prefix (field 1) and exact_name (field 2), and
 * converts it to and from the protobuf binary wire format. Each field is stored as either a String
 * or a UTF-8 ByteString, and the getters swap in whichever form was last asked for. Callers fill a
 * Builder, whose bitField0_ records which setters ran, and build() copies only those fields into
 * an immutable message. Parsing runs the other way: PARSER creates a Builder, its stream mergeFrom
 * reads tags until end of input, and buildPartial returns the message. Serialized size and hash
 * code are computed once and then reused.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class CreateExternalCliRequest extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest)
    CreateExternalCliRequestOrBuilder {
private static final long serialVersionUID = 0L;
  // Use CreateExternalCliRequest.newBuilder() to construct.
  private CreateExternalCliRequest(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Both fields start as empty strings, which proto3 treats as unset; DEFAULT_INSTANCE and
   * newInstance use this constructor.
   */
  private CreateExternalCliRequest() {
    filePrefix_ = "";
    exactName_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new CreateExternalCliRequest();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return Processes.internal_static_ijent_grpc_CreateExternalCliRequest_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return Processes.internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
          CreateExternalCliRequest.class, CreateExternalCliRequest.Builder.class);
  }

  /**
   * On the wire this field's tag is (1 << 3) | 2 = 10, because strings use length-delimited wire
   * type 2; the stream mergeFrom matches on that value.
   */
  public static final int FILE_PREFIX_FIELD_NUMBER = 1;
  /**
   * Holds a String or a ByteString. Because it is volatile, a representation swapped in by one
   * getter is visible to other threads that read the message.
   */
  @SuppressWarnings("serial")
  private volatile Object filePrefix_ = "";
  /**
   * <code>string file_prefix = 1;</code>
   * @return The filePrefix.
   */
  @Override
  public String getFilePrefix() {
    // If the field still holds bytes from parsing, they are decoded as UTF-8 once, and the String
    // replaces them so later calls skip decoding.
    Object ref = filePrefix_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      filePrefix_ = s;
      return s;
    }
  }
  /**
   * <code>string file_prefix = 1;</code>
   * @return The bytes for filePrefix.
   */
  @Override
  public ByteString
      getFilePrefixBytes() {
    // This is the reverse of getFilePrefix: a String is encoded to UTF-8 and cached as bytes, so
    // serializing repeatedly does not encode it again.
    Object ref = filePrefix_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      filePrefix_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag on the wire is (2 << 3) | 2 = 18.
   */
  public static final int EXACT_NAME_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private volatile Object exactName_ = "";
  /**
   * <code>string exact_name = 2;</code>
   * @return The exactName.
   */
  @Override
  public String getExactName() {
    // Same lazy decode-and-cache as getFilePrefix, applied to exact_name.
    Object ref = exactName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      exactName_ = s;
      return s;
    }
  }
  /**
   * <code>string exact_name = 2;</code>
   * @return The bytes for exactName.
   */
  @Override
  public ByteString
      getExactNameBytes() {
    // Same encode-and-cache as getFilePrefixBytes, applied to exact_name.
    Object ref = exactName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      exactName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet computed, 1 means initialized, 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field in this message is required, so the check always ends as true and stores 1 for
    // later calls.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Empty strings are left out, so a message whose fields are both empty and which has no
    // unknown fields serializes to zero bytes.
    if (!GeneratedMessageV3.isStringEmpty(filePrefix_)) {
      GeneratedMessageV3.writeString(output, 1, filePrefix_);
    }
    if (!GeneratedMessageV3.isStringEmpty(exactName_)) {
      GeneratedMessageV3.writeString(output, 2, exactName_);
    }
    // Unknown fields kept from parsing are written after the known ones, so data this type does
    // not recognize still passes through.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; the message cannot change, so the cached size stays
    // correct.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!GeneratedMessageV3.isStringEmpty(filePrefix_)) {
      // Example: file_prefix "ab" costs 1 tag byte, 1 length byte and 2 data bytes, so it adds 4.
      size += GeneratedMessageV3.computeStringSize(1, filePrefix_);
    }
    if (!GeneratedMessageV3.isStringEmpty(exactName_)) {
      size += GeneratedMessageV3.computeStringSize(2, exactName_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short-circuits the field comparison.
    if (obj == this) {
     return true;
    }
    // An object of another type is passed to the base class comparison instead of returning false
    // here.
    if (!(obj instanceof CreateExternalCliRequest other)) {
      return super.equals(obj);
    }

    // Fields are compared as decoded Strings, so a message holding bytes equals one holding the
    // same text as a String.
    if (!getFilePrefix()
        .equals(other.getFilePrefix())) return false;
    if (!getExactName()
        .equals(other.getExactName())) return false;
    // Unknown fields count toward equality, so two messages that differ only in unrecognized data
    // are not equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed; a hash that itself comes out as 0 is recomputed on
    // each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The descriptor, each field number and each field value are mixed in with different
    // multipliers, so the same text in file_prefix or in exact_name gives different hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + FILE_PREFIX_FIELD_NUMBER;
    hash = (53 * hash) + getFilePrefix().hashCode();
    hash = (37 * hash) + EXACT_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getExactName().hashCode();
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands off to PARSER; malformed input throws
   * InvalidProtocolBufferException.
   */
  public static CreateExternalCliRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateExternalCliRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateExternalCliRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateExternalCliRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateExternalCliRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateExternalCliRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads let I/O failures from the stream surface as IOException rather than as a
   * protobuf parse error.
   */
  public static CreateExternalCliRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CreateExternalCliRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can be
   * read one after another from a single stream.
   */
  public static CreateExternalCliRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static CreateExternalCliRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CreateExternalCliRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CreateExternalCliRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the empty default message, so the new builder holds no set fields.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(CreateExternalCliRequest prototype) {
    // Copies the non-empty fields and unknown fields of prototype into a fresh builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance holds nothing worth merging, so it gets a plain new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified through onChanged when this nested builder is modified.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest)
      CreateExternalCliRequestOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Processes.internal_static_ijent_grpc_CreateExternalCliRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Processes.internal_static_ijent_grpc_CreateExternalCliRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
            CreateExternalCliRequest.class, CreateExternalCliRequest.Builder.class);
    }

    // Construct using CreateExternalCliRequest.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      // Resetting bitField0_ makes the next buildPartial skip copying, so the result keeps its
      // empty defaults.
      super.clear();
      bitField0_ = 0;
      filePrefix_ = "";
      exactName_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Processes.internal_static_ijent_grpc_CreateExternalCliRequest_descriptor;
    }

    @Override
    public CreateExternalCliRequest getDefaultInstanceForType() {
      return CreateExternalCliRequest.getDefaultInstance();
    }

    @Override
    public CreateExternalCliRequest build() {
      // isInitialized always returns true here, so build never throws for this message.
      CreateExternalCliRequest result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CreateExternalCliRequest buildPartial() {
      CreateExternalCliRequest result = new CreateExternalCliRequest(this);
      // When no setter ran, the copy step is skipped and the result keeps the constructor's empty
      // strings.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(CreateExternalCliRequest result) {
      int from_bitField0_ = bitField0_;
      // Bit 0x1 tracks file_prefix and bit 0x2 tracks exact_name; only fields whose bit is set are
      // copied.
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.filePrefix_ = filePrefix_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.exactName_ = exactName_;
      }
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A message of the same type takes the field-by-field path; any other message is merged
      // through its descriptor by the base class.
      if (other instanceof CreateExternalCliRequest) {
        return mergeFrom((CreateExternalCliRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(CreateExternalCliRequest other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == CreateExternalCliRequest.getDefaultInstance()) return this;
      // Only non-empty strings overwrite, so merging a message whose file_prefix is empty leaves
      // this builder's value as it was.
      if (!other.getFilePrefix().isEmpty()) {
        // The stored representation is copied as is, String or ByteString, without decoding.
        filePrefix_ = other.filePrefix_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.getExactName().isEmpty()) {
        exactName_ = other.exactName_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      // Unknown fields accumulate instead of being replaced.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Callers with no extensions must pass an empty registry rather than null.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2. If the field appears twice, the later value wins
            // because each read overwrites.
            case 10: {
              // Invalid UTF-8 is rejected here, so stored bytes always decode.
              filePrefix_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            // Tag 18 is field 2 with wire type 2.
            case 18: {
              exactName_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 18
            default: {
              // Unrecognized tags are stored as unknown fields; a false result means an end-group
              // tag, which stops parsing.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // An I/O failure that was wrapped as a parse error is rethrown as the underlying
        // IOException.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure too, so a parent builder is told about fields read before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Set bits mark fields given a value since creation or the last clear.
     */
    private int bitField0_;

    private Object filePrefix_ = "";
    /**
     * <code>string file_prefix = 1;</code>
     * @return The filePrefix.
     */
    public String getFilePrefix() {
      Object ref = filePrefix_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        filePrefix_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string file_prefix = 1;</code>
     * @return The bytes for filePrefix.
     */
    public ByteString
        getFilePrefixBytes() {
      Object ref = filePrefix_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        filePrefix_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string file_prefix = 1;</code>
     * @param value The filePrefix to set.
     * @return This builder for chaining.
     */
    public Builder setFilePrefix(
        String value) {
      // Null is rejected; use clearFilePrefix to reset the field.
      if (value == null) { throw new NullPointerException(); }
      filePrefix_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>string file_prefix = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearFilePrefix() {
      // Restores the empty default and clears bit 0x1, so buildPartial no longer copies this
      // field.
      filePrefix_ = getDefaultInstance().getFilePrefix();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <code>string file_prefix = 1;</code>
     * @param value The bytes for filePrefix to set.
     * @return This builder for chaining.
     */
    public Builder setFilePrefixBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 throws here, so a bad value is never stored.
      checkByteStringIsUtf8(value);
      filePrefix_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private Object exactName_ = "";
    /**
     * <code>string exact_name = 2;</code>
     * @return The exactName.
     */
    public String getExactName() {
      Object ref = exactName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        exactName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string exact_name = 2;</code>
     * @return The bytes for exactName.
     */
    public ByteString
        getExactNameBytes() {
      Object ref = exactName_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        exactName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string exact_name = 2;</code>
     * @param value The exactName to set.
     * @return This builder for chaining.
     */
    public Builder setExactName(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      exactName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>string exact_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearExactName() {
      // Restores the empty default and clears bit 0x2.
      exactName_ = getDefaultInstance().getExactName();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <code>string exact_name = 2;</code>
     * @param value The bytes for exactName to set.
     * @return This builder for chaining.
     */
    public Builder setExactNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setFilePrefixBytes, applied to exact_name.
      checkByteStringIsUtf8(value);
      exactName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest)
  }

  // @@protoc_insertion_point(class_scope:com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest)
  private static final CreateExternalCliRequest DEFAULT_INSTANCE;
  static {
    // Created once when the class loads; newBuilder, toBuilder and mergeFrom test against this
    // exact instance.
    DEFAULT_INSTANCE = new CreateExternalCliRequest();
  }

  public static CreateExternalCliRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<CreateExternalCliRequest>
      PARSER = new AbstractParser<CreateExternalCliRequest>() {
    @Override
    public CreateExternalCliRequest parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parsing always goes through a Builder; the message is made only by buildPartial.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Each failure attaches whatever was parsed before it, so callers can inspect the partial
        // message from the exception.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial rather than build is used, so parsing itself never throws over missing
      // fields.
      return builder.buildPartial();
    }
  };

  public static Parser<CreateExternalCliRequest> parser() {
    return PARSER;
  }

  @Override
  public Parser<CreateExternalCliRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public CreateExternalCliRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
