/*
 * Holds an info reply made of a Pid message, an architecture string, Unix user and group ids, and
 * an IjentBuildInfo message, and converts it to and from the protobuf wire format. The message
 * type offers only getters. Values are set through the nested Builder, which records each field it
 * sees in bitField0_, and buildPartial copies only the recorded fields into a new message. Parsing
 * runs from the static parseFrom methods through PARSER into Builder.mergeFrom, which reads tag by
 * tag. Serialization walks the same fields in field-number order, skipping unset messages, empty
 * strings and zero ids, and caches its byte count. One shared DEFAULT_INSTANCE backs empty
 * builders, default getter results and the early-exit check in mergeFrom.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code com.intellij.platform.ijent.impl.proto.IjentInfoResponse}
 */
public final class IjentInfoResponse extends GeneratedMessageV3 implements IjentInfoResponseOrBuilder {
  private static final long serialVersionUID = 0L;

  /**
   * The field values are not read here: Builder.buildPartial0 assigns them on the new instance
   * right after this constructor returns, and only for fields whose bit is set.
   */
  private IjentInfoResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }

  /**
   * Used for DEFAULT_INSTANCE and newInstance. architecture_ starts as an empty string so the
   * getters never see null, while pid_ and buildInfo_ stay null, which this class treats as unset.
   */
  private IjentInfoResponse() {
    architecture_ = "";
  }

  /**
   * Returns a fresh all-default message that is a separate object from DEFAULT_INSTANCE.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new IjentInfoResponse();
  }

  /**
   * The message and its Builder both return this same descriptor from IjentGrpcService.
   */
  public static final Descriptors.Descriptor
  getDescriptor() {
    return IjentGrpcService.internal_static_ijent_grpc_IjentInfoResponse_descriptor;
  }

  /**
   * Binds the reflective accessors in the shared table to this class and Builder on first use, so
   * reflection-based access such as setField works on this type.
   */
  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    return IjentGrpcService.internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            IjentInfoResponse.class, Builder.class);
  }

  /**
   * On the wire this field uses tag 10, which is field number 1 shifted left three bits, plus wire
   * type 2 for length-delimited data.
   */
  public static final int PID_FIELD_NUMBER = 1;
  /**
   * Null means unset. The message tracks presence by nullness, while the Builder tracks it with a
   * bit in bitField0_.
   */
  private Pid pid_;
  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   * @return Whether the pid field is set.
   */
  @Override
  public boolean hasPid() {
    return pid_ != null;
  }
  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   * @return The pid.
   */
  @Override
  public Pid getPid() {
    // Never returns null. An unset field yields the shared default Pid, so callers must use hasPid
    // to tell an unset pid from an empty one.
    return pid_ == null ? Pid.getDefaultInstance() : pid_;
  }
  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   */
  @Override
  public PidOrBuilder getPidOrBuilder() {
    return pid_ == null ? Pid.getDefaultInstance() : pid_;
  }

  /**
   * Its wire tag is 26, which is (3 << 3) | 2 for a length-delimited string.
   */
  public static final int ARCHITECTURE_FIELD_NUMBER = 3;
  /**
   * Holds either a String or a ByteString, whichever form a getter produced last. It is volatile
   * so a form cached by one thread is visible to other threads.
   */
  @SuppressWarnings("serial")
  private volatile Object architecture_ = "";
  /**
   * <code>string architecture = 3;</code>
   * @return The architecture.
   */
  @Override
  public String getArchitecture() {
    // Parsing may leave the raw ByteString here. The first call decodes it as UTF-8 and stores the
    // String, so later calls skip the decoding.
    Object ref = architecture_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      architecture_ = s;
      return s;
    }
  }
  /**
   * <code>string architecture = 3;</code>
   * @return The bytes for architecture.
   */
  @Override
  public ByteString
      getArchitectureBytes() {
    // Works the other way round from getArchitecture: it encodes the String once and caches the
    // bytes. Both forms hold the same text, so equals and hashCode stay unaffected.
    Object ref = architecture_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      architecture_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * This uint32 is kept in a Java int. Values above 2147483647 read back as negative numbers, for
   * example 4294967295 becomes -1. Its wire tag is 32, which is (4 << 3) | 0 for a varint.
   */
  public static final int UNIX_UID_FIELD_NUMBER = 4;
  /**
   * Zero is both the default value and the value writeTo leaves out, so a uid of 0 and an absent
   * uid look the same after a round trip.
   */
  private int unixUid_ = 0;
  /**
   * <code>uint32 unix_uid = 4;</code>
   * @return The unixUid.
   */
  @Override
  public int getUnixUid() {
    return unixUid_;
  }

  /**
   * Stored the same way as the uid. Its wire tag is 40, which is (5 << 3) | 0.
   */
  public static final int UNIX_GID_FIELD_NUMBER = 5;
  private int unixGid_ = 0;
  /**
   * <code>uint32 unix_gid = 5;</code>
   * @return The unixGid.
   */
  @Override
  public int getUnixGid() {
    return unixGid_;
  }

  /**
   * Its wire tag is 50, which is (6 << 3) | 2 for a length-delimited nested message.
   */
  public static final int BUILD_INFO_FIELD_NUMBER = 6;
  private IjentBuildInfo buildInfo_;
  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   * @return Whether the buildInfo field is set.
   */
  @Override
  public boolean hasBuildInfo() {
    return buildInfo_ != null;
  }
  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   * @return The buildInfo.
   */
  @Override
  public IjentBuildInfo getBuildInfo() {
    // Like getPid, this falls back to the default IjentBuildInfo, so use hasBuildInfo to test
    // whether the field is present.
    return buildInfo_ == null ? IjentBuildInfo.getDefaultInstance() : buildInfo_;
  }
  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   */
  @Override
  public IjentBuildInfoOrBuilder getBuildInfoOrBuilder() {
    return buildInfo_ == null ? IjentBuildInfo.getDefaultInstance() : buildInfo_;
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false. This type
   * has no required fields, so the check stores 1 and returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes the fields in ascending field-number order and skips default values, so an all-default
   * message writes only its unknown fields. Unknown fields kept from parsing are written last, so
   * they survive a round trip.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (pid_ != null) {
      output.writeMessage(1, getPid());
    }
    // isStringEmpty accepts both the String and the ByteString form of architecture_.
    if (!isStringEmpty(architecture_)) {
      GeneratedMessageV3.writeString(output, 3, architecture_);
    }
    if (unixUid_ != 0) {
      output.writeUInt32(4, unixUid_);
    }
    if (unixGid_ != 0) {
      output.writeUInt32(5, unixGid_);
    }
    if (buildInfo_ != null) {
      output.writeMessage(6, getBuildInfo());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Uses exactly the same skip conditions as writeTo. If the two drift apart, length prefixes
   * written for this message would not match its bytes. The result is cached in memoizedSize,
   * where -1 means not yet computed. Example: a message with only unixUid = 1000 takes 3 bytes,
   * one for tag 32 and two for the varint 1000.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (pid_ != null) {
      size += CodedOutputStream.computeMessageSize(1, getPid());
    }
    if (!isStringEmpty(architecture_)) {
      size += GeneratedMessageV3.computeStringSize(3, architecture_);
    }
    if (unixUid_ != 0) {
      size += CodedOutputStream.computeUInt32Size(4, unixUid_);
    }
    if (unixGid_ != 0) {
      size += CodedOutputStream.computeUInt32Size(5, unixGid_);
    }
    if (buildInfo_ != null) {
      size += CodedOutputStream.computeMessageSize(6, getBuildInfo());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * For the two message fields, presence is compared first, so an unset pid differs from a pid set
   * to the default Pid. The architecture values are compared as decoded text, whichever form each
   * side has cached. Objects of other types fall through to super.equals.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof IjentInfoResponse)) {
      return super.equals(obj);
    }
    IjentInfoResponse other = (IjentInfoResponse) obj;

    if (hasPid() != other.hasPid()) return false;
    if (hasPid()) {
      if (!getPid()
          .equals(other.getPid())) return false;
    }
    if (!getArchitecture()
        .equals(other.getArchitecture())) return false;
    if (getUnixUid()
        != other.getUnixUid()) return false;
    if (getUnixGid()
        != other.getUnixGid()) return false;
    if (hasBuildInfo() != other.hasBuildInfo()) return false;
    if (hasBuildInfo()) {
      if (!getBuildInfo()
          .equals(other.getBuildInfo())) return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  /**
   * Mixes in the descriptor, then each field number together with its value, and includes a
   * message field only when it is set, matching equals. A cached value of 0 means not yet
   * computed, so a hash that comes out as exactly 0 is recomputed on every call.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasPid()) {
      hash = (37 * hash) + PID_FIELD_NUMBER;
      hash = (53 * hash) + getPid().hashCode();
    }
    hash = (37 * hash) + ARCHITECTURE_FIELD_NUMBER;
    hash = (53 * hash) + getArchitecture().hashCode();
    hash = (37 * hash) + UNIX_UID_FIELD_NUMBER;
    hash = (53 * hash) + getUnixUid();
    hash = (37 * hash) + UNIX_GID_FIELD_NUMBER;
    hash = (53 * hash) + getUnixGid();
    if (hasBuildInfo()) {
      hash = (37 * hash) + BUILD_INFO_FIELD_NUMBER;
      hash = (53 * hash) + getBuildInfo().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER. The buffer and array forms report malformed
   * data as InvalidProtocolBufferException.
   */
  public static IjentInfoResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static IjentInfoResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static IjentInfoResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static IjentInfoResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static IjentInfoResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static IjentInfoResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream forms go through parseWithIOException, so an I/O failure surfaces as its original
   * IOException rather than a wrapped parse error.
   */
  public static IjentInfoResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static IjentInfoResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix before the message body, so several messages can be read one
   * after another from the same stream.
   */
  public static IjentInfoResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static IjentInfoResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static IjentInfoResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static IjentInfoResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starting from DEFAULT_INSTANCE.toBuilder() takes the shortcut in toBuilder and returns a fresh
   * empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * The prototype is merged, not copied, so only its non-default fields reach the new builder,
   * following the rules in mergeFrom.
   */
  public static Builder newBuilder(IjentInfoResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so it gets a plain new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * The parent builder given here is told of changes made to this nested builder through
   * onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.intellij.platform.ijent.impl.proto.IjentInfoResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.intellij.platform.ijent.impl.proto.IjentInfoResponse)
      IjentInfoResponseOrBuilder {
    /**
     * Returns the same descriptor as the message class, so reflection sees the builder and the
     * message as the same type.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return IjentGrpcService.internal_static_ijent_grpc_IjentInfoResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return IjentGrpcService.internal_static_ijent_grpc_IjentInfoResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              IjentInfoResponse.class, IjentInfoResponse.Builder.class);
    }

    // Construct using com.intellij.platform.ijent.impl.proto.IjentInfoResponse.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets every field and bit. Nested field builders are disposed and dropped, so later edits
     * cannot reach the old nested objects. After this call, buildPartial yields a message equal to
     * the default instance.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      pid_ = null;
      if (pidBuilder_ != null) {
        pidBuilder_.dispose();
        pidBuilder_ = null;
      }
      architecture_ = "";
      unixUid_ = 0;
      unixGid_ = 0;
      buildInfo_ = null;
      if (buildInfoBuilder_ != null) {
        buildInfoBuilder_.dispose();
        buildInfoBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return IjentGrpcService.internal_static_ijent_grpc_IjentInfoResponse_descriptor;
    }

    @Override
    public IjentInfoResponse getDefaultInstanceForType() {
      return IjentInfoResponse.getDefaultInstance();
    }

    /**
     * isInitialized on this message always returns true, so this never throws here and behaves
     * like buildPartial.
     */
    @Override
    public IjentInfoResponse build() {
      IjentInfoResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * When no bit is set, nothing is copied and the result keeps the constructor defaults. onBuilt
     * lets the base class record that a message was built from this builder.
     */
    @Override
    public IjentInfoResponse buildPartial() {
      IjentInfoResponse result = new IjentInfoResponse(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * Bits map to fields as follows: 0x01 pid, 0x02 architecture, 0x04 uid, 0x08 gid, 0x10
     * buildInfo. A nested field takes the field builder's build() when a field builder exists,
     * because creating that builder nulls the plain field.
     */
    private void buildPartial0(IjentInfoResponse result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.pid_ = pidBuilder_ == null
            ? pid_
            : pidBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.architecture_ = architecture_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.unixUid_ = unixUid_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.unixGid_ = unixGid_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.buildInfo_ = buildInfoBuilder_ == null
            ? buildInfo_
            : buildInfoBuilder_.build();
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
    /**
     * Same-type input takes the typed merge below. Any other Message goes through the base class's
     * reflective merge.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof IjentInfoResponse) {
        return mergeFrom((IjentInfoResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Scalar fields are overwritten only when the other value is non-empty or non-zero. Message
     * fields are merged recursively. Example: with this uid at 1000, merging a message whose uid
     * is 0 keeps 1000, while merging one whose uid is 2000 sets 2000.
     */
    public Builder mergeFrom(IjentInfoResponse other) {
      if (other == IjentInfoResponse.getDefaultInstance()) return this;
      if (other.hasPid()) {
        mergePid(other.getPid());
      }
      if (!other.getArchitecture().isEmpty()) {
        // Copies the raw stored form, String or ByteString, so no UTF-8 decoding or encoding
        // happens during the merge.
        architecture_ = other.architecture_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (other.getUnixUid() != 0) {
        setUnixUid(other.getUnixUid());
      }
      if (other.getUnixGid() != 0) {
        setUnixGid(other.getUnixGid());
      }
      if (other.hasBuildInfo()) {
        mergeBuildInfo(other.getBuildInfo());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * No field is required, so a builder is complete in any state.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Reads tags until tag 0 marks the end of the input, or until parseUnknownField reports an
     * end-group tag. For a repeated scalar field the last value wins, and a repeated message field
     * is merged into the same nested builder. Unrecognized tags are kept as unknown fields.
     * onChanged runs in finally, so listeners hear about fields read before a failure.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected at once, even for input that would need no extensions.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // readMessage merges into the nested builder instead of replacing it, so two pid
            // entries in one input are combined.
            case 10: {
              input.readMessage(
                  getPidFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            // Throws for bytes that are not valid UTF-8, so a stored value can always be decoded
            // later.
            case 26: {
              architecture_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 26
            // A uid larger than 32 bits is truncated by readUInt32 to its low 32 bits.
            case 32: {
              unixUid_ = input.readUInt32();
              bitField0_ |= 0x00000004;
              break;
            } // case 32
            case 40: {
              unixGid_ = input.readUInt32();
              bitField0_ |= 0x00000008;
              break;
            } // case 40
            case 50: {
              input.readMessage(
                  getBuildInfoFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000010;
              break;
            } // case 50
            // Unknown tags are stored rather than dropped, so writeTo can emit them again.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // When the parse error wraps an I/O failure, the original IOException is rethrown instead.
        throw e.unwrapIOException();
      } finally {
        onChanged();
      } // finally
      return this;
    }
    /**
     * Marks which fields have been set on this builder. buildPartial0 copies only the marked
     * fields, and setting a scalar to 0 still sets its bit.
     */
    private int bitField0_;

    /**
     * At most one of pid_ and pidBuilder_ holds the value. Once getPidFieldBuilder creates
     * pidBuilder_, pid_ is nulled and all access goes through the field builder.
     */
    private Pid pid_;
    private SingleFieldBuilderV3<
        Pid, Pid.Builder, PidOrBuilder> pidBuilder_;
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     * @return Whether the pid field is set.
     */
    public boolean hasPid() {
      // Reads the bit rather than nullness, so calling getPidBuilder alone is enough to make pid
      // count as present.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     * @return The pid.
     */
    public Pid getPid() {
      if (pidBuilder_ == null) {
        return pid_ == null ? Pid.getDefaultInstance() : pid_;
      } else {
        return pidBuilder_.getMessage();
      }
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public Builder setPid(Pid value) {
      // A null value throws NullPointerException when no field builder exists yet. Otherwise the
      // value is handed to setMessage.
      if (pidBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        pid_ = value;
      } else {
        pidBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public Builder setPid(
        Pid.Builder builderForValue) {
      if (pidBuilder_ == null) {
        pid_ = builderForValue.build();
      } else {
        pidBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public Builder mergePid(Pid value) {
      // Merges into the current value only when a non-default pid is already set. Otherwise the
      // value simply replaces it, so with pid unset, mergePid(x) stores x itself.
      if (pidBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0) &&
          pid_ != null &&
          pid_ != Pid.getDefaultInstance()) {
          getPidBuilder().mergeFrom(value);
        } else {
          pid_ = value;
        }
      } else {
        pidBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public Builder clearPid() {
      // Clears the bit and both value holders, disposing the field builder so the message falls
      // back to the default Pid.
      bitField0_ = (bitField0_ & ~0x00000001);
      pid_ = null;
      if (pidBuilder_ != null) {
        pidBuilder_.dispose();
        pidBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public Pid.Builder getPidBuilder() {
      // Sets the bit before handing out the builder, so the field is present in the built message
      // even if the caller never edits it.
      bitField0_ |= 0x00000001;
      onChanged();
      return getPidFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    public PidOrBuilder getPidOrBuilder() {
      // Returns the live nested builder when one exists, so the view reflects edits not yet built.
      if (pidBuilder_ != null) {
        return pidBuilder_.getMessageOrBuilder();
      } else {
        return pid_ == null ?
            Pid.getDefaultInstance() : pid_;
      }
    }
    /**
     * <code>.ijent_grpc.Pid pid = 1;</code>
     */
    private SingleFieldBuilderV3<
        Pid, Pid.Builder, PidOrBuilder>
        getPidFieldBuilder() {
      // Created lazily from the current value, and pid_ is then nulled so the field builder
      // becomes the only holder of the value.
      if (pidBuilder_ == null) {
        pidBuilder_ = new SingleFieldBuilderV3<
            Pid, Pid.Builder, PidOrBuilder>(
                getPid(),
                getParentForChildren(),
                isClean());
        pid_ = null;
      }
      return pidBuilder_;
    }

    /**
     * Like the message's field, this holds a String or a ByteString, but it is not volatile.
     */
    private Object architecture_ = "";
    /**
     * <code>string architecture = 3;</code>
     * @return The architecture.
     */
    public String getArchitecture() {
      Object ref = architecture_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        architecture_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string architecture = 3;</code>
     * @return The bytes for architecture.
     */
    public ByteString
        getArchitectureBytes() {
      Object ref = architecture_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        architecture_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string architecture = 3;</code>
     * @param value The architecture to set.
     * @return This builder for chaining.
     */
    public Builder setArchitecture(
        String value) {
      // Null is rejected. An empty string is accepted and sets the bit, but writeTo does not write
      // it.
      if (value == null) { throw new NullPointerException(); }
      architecture_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>string architecture = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearArchitecture() {
      // Resets to the default instance's value, an empty string, and clears the bit.
      architecture_ = getDefaultInstance().getArchitecture();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <code>string architecture = 3;</code>
     * @param value The bytes for architecture to set.
     * @return This builder for chaining.
     */
    public Builder setArchitectureBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 is rejected here, so getArchitecture can always decode the stored bytes.
      checkByteStringIsUtf8(value);
      architecture_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    private int unixUid_ ;
    /**
     * <code>uint32 unix_uid = 4;</code>
     * @return The unixUid.
     */
    @Override
    public int getUnixUid() {
      return unixUid_;
    }
    /**
     * <code>uint32 unix_uid = 4;</code>
     * @param value The unixUid to set.
     * @return This builder for chaining.
     */
    public Builder setUnixUid(int value) {

      // Any int is accepted. Negative values stand for uint32 values above 2147483647.
      unixUid_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>uint32 unix_uid = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearUnixUid() {
      // Zero matches the message default, so a cleared uid is left out of the serialized form.
      bitField0_ = (bitField0_ & ~0x00000004);
      unixUid_ = 0;
      onChanged();
      return this;
    }

    private int unixGid_ ;
    /**
     * <code>uint32 unix_gid = 5;</code>
     * @return The unixGid.
     */
    @Override
    public int getUnixGid() {
      return unixGid_;
    }
    /**
     * <code>uint32 unix_gid = 5;</code>
     * @param value The unixGid to set.
     * @return This builder for chaining.
     */
    public Builder setUnixGid(int value) {

      // Same rules as setUnixUid: any int is accepted, and the bit is set even for 0.
      unixGid_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>uint32 unix_gid = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearUnixGid() {
      // Zero matches the message default, so a cleared gid is left out of the serialized form.
      bitField0_ = (bitField0_ & ~0x00000008);
      unixGid_ = 0;
      onChanged();
      return this;
    }

    /**
     * buildInfo_ and buildInfoBuilder_ share the value in the same way as pid_ and pidBuilder_:
     * once the field builder exists, buildInfo_ is null.
     */
    private IjentBuildInfo buildInfo_;
    private SingleFieldBuilderV3<
        IjentBuildInfo, IjentBuildInfo.Builder, IjentBuildInfoOrBuilder> buildInfoBuilder_;
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     * @return Whether the buildInfo field is set.
     */
    public boolean hasBuildInfo() {
      // Reads bit 0x10 rather than checking nullness.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     * @return The buildInfo.
     */
    public IjentBuildInfo getBuildInfo() {
      if (buildInfoBuilder_ == null) {
        return buildInfo_ == null ? IjentBuildInfo.getDefaultInstance() : buildInfo_;
      } else {
        return buildInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public Builder setBuildInfo(IjentBuildInfo value) {
      // A null value throws NullPointerException only when no field builder exists.
      if (buildInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        buildInfo_ = value;
      } else {
        buildInfoBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public Builder setBuildInfo(
        IjentBuildInfo.Builder builderForValue) {
      if (buildInfoBuilder_ == null) {
        buildInfo_ = builderForValue.build();
      } else {
        buildInfoBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public Builder mergeBuildInfo(IjentBuildInfo value) {
      // Merges into a set, non-default build info. Otherwise the given value replaces the current
      // one outright.
      if (buildInfoBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0) &&
          buildInfo_ != null &&
          buildInfo_ != IjentBuildInfo.getDefaultInstance()) {
          getBuildInfoBuilder().mergeFrom(value);
        } else {
          buildInfo_ = value;
        }
      } else {
        buildInfoBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public Builder clearBuildInfo() {
      // Clears bit 0x10 and both value holders, disposing any field builder.
      bitField0_ = (bitField0_ & ~0x00000010);
      buildInfo_ = null;
      if (buildInfoBuilder_ != null) {
        buildInfoBuilder_.dispose();
        buildInfoBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public IjentBuildInfo.Builder getBuildInfoBuilder() {
      // Marks the field present before returning the builder, just as getPidBuilder does.
      bitField0_ |= 0x00000010;
      onChanged();
      return getBuildInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    public IjentBuildInfoOrBuilder getBuildInfoOrBuilder() {
      // Returns the live nested builder when one exists, so the view reflects edits not yet built.
      if (buildInfoBuilder_ != null) {
        return buildInfoBuilder_.getMessageOrBuilder();
      } else {
        return buildInfo_ == null ?
            IjentBuildInfo.getDefaultInstance() : buildInfo_;
      }
    }
    /**
     * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
     */
    private SingleFieldBuilderV3<
        IjentBuildInfo, IjentBuildInfo.Builder, IjentBuildInfoOrBuilder>
        getBuildInfoFieldBuilder() {
      // Moves the current value into a new field builder and nulls buildInfo_.
      if (buildInfoBuilder_ == null) {
        buildInfoBuilder_ = new SingleFieldBuilderV3<
            IjentBuildInfo, IjentBuildInfo.Builder, IjentBuildInfoOrBuilder>(
                getBuildInfo(),
                getParentForChildren(),
                isClean());
        buildInfo_ = null;
      }
      return buildInfoBuilder_;
    }
    /**
     * Replaces all unknown fields kept by mergeFrom.
     */
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    /**
     * Adds to the unknown fields already kept instead of replacing them.
     */
    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.intellij.platform.ijent.impl.proto.IjentInfoResponse)
  }

  // @@protoc_insertion_point(class_scope:com.intellij.platform.ijent.impl.proto.IjentInfoResponse)
  private static final IjentInfoResponse DEFAULT_INSTANCE;
  static {
    // Built once at class load with every field at its default. It is shared by
    // getDefaultInstance, newBuilder and the default fallbacks in the getters.
    DEFAULT_INSTANCE = new IjentInfoResponse();
  }

  public static IjentInfoResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses by filling a fresh Builder. On each failure path it attaches the partly built message
   * to the exception, so callers can see the fields read before the error.
   */
  private static final Parser<IjentInfoResponse>
      PARSER = new AbstractParser<IjentInfoResponse>() {
    @Override
    public IjentInfoResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // Converts a missing-field error into a parse error so callers handle a single exception
        // type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Any other I/O failure is wrapped as a parse error, with the partial message attached.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Uses buildPartial instead of build, so no initialization check runs after parsing.
      return builder.buildPartial();
    }
  };

  /**
   * Returns the same PARSER that the static parseFrom methods use.
   */
  public static Parser<IjentInfoResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<IjentInfoResponse> getParserForType() {
    // Returns the same shared PARSER.
    return PARSER;
  }

  @Override
  public IjentInfoResponse getDefaultInstanceForType() {
    // Returns the shared all-default instance rather than a new object.
    return DEFAULT_INSTANCE;
  }

}
