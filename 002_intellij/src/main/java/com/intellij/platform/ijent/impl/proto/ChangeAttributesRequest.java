/*
 * Holds a protobuf message with a required-style path plus four optional nested values: an access
 * time, a modification time (both TimeFromEpoch), POSIX permissions and Windows permissions.
 * Callers fill a Builder through setters, merges or parsing, and buildPartial copies the populated
 * fields into a new immutable message. The message then serializes itself through writeTo and
 * getSerializedSize. PARSER turns bytes back into a message by running Builder.mergeFrom over a
 * CodedInputStream. Both classes track field presence in a bitField0_ int, but the bit layouts
 * differ: the builder gives path its own bit, while the message tests path by null and shifts the
 * other four bits down by one.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Protobuf type {@code com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest}
 */
public final class ChangeAttributesRequest extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest)
    ChangeAttributesRequestOrBuilder {
private static final long serialVersionUID = 0L;
  // Use ChangeAttributesRequest.newBuilder() to construct.
  private ChangeAttributesRequest(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The superclass constructor takes the builder's unknown fields. The known fields are copied
    // in afterwards by buildPartial0, and only when the builder has at least one presence bit set.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and newInstance. Every object field stays null and bitField0_ stays
   * 0, so every has-method on such an instance reports false.
   */
  private ChangeAttributesRequest() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    // Gives the library's reflective creation path a fresh empty message. The parameter exists
    // only to select this signature and is never read.
    return new ChangeAttributesRequest();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor is held in a static field of FileSystem. The message and its Builder both
    // return this same object, so reflective code sees one shared schema.
    return FileSystem.internal_static_ijent_grpc_ChangeAttributesRequest_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // On the first call for this class pair, ensureFieldAccessorsInitialized binds the reflective
    // field accessors. Later calls return the table that is already bound.
    return FileSystem.internal_static_ijent_grpc_ChangeAttributesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ChangeAttributesRequest.class, ChangeAttributesRequest.Builder.class);
  }

  /**
   * Message-side presence bits: 0x1 access time, 0x2 modification time, 0x4 POSIX permissions, 0x8
   * Windows permissions. Path has no bit here; hasPath tests path_ for null instead.
   */
  private int bitField0_;
  /**
   * These field-number constants are mixed into hashCode. The same numbers, shifted left by three
   * and combined with wire type 2, form the tags written by writeTo.
   */
  public static final int PATH_FIELD_NUMBER = 1;
  @SuppressWarnings("serial")
  private Path path_;
  /**
   * <code>.ijent.grpc.Path path = 1;</code>
   * @return Whether the path field is set.
   */
  @java.lang.Override
  public boolean hasPath() {
    // Presence comes from the reference alone. buildPartial0 assigns path_ only when the builder's
    // path bit was set, so a non-null value here always means the path was supplied.
    return path_ != null;
  }
  /**
   * <code>.ijent.grpc.Path path = 1;</code>
   * @return The path.
   */
  @java.lang.Override
  public Path getPath() {
    // Never returns null. When the field is absent it returns the shared empty Path, so only
    // hasPath can tell an unset path from an empty one.
    return path_ == null ? Path.getDefaultInstance() : path_;
  }
  /**
   * <code>.ijent.grpc.Path path = 1;</code>
   */
  @java.lang.Override
  public PathOrBuilder getPathOrBuilder() {
    // Returns the same object as getPath, viewed through the read-only interface. A built message
    // is immutable, so no live builder is involved.
    return path_ == null ? Path.getDefaultInstance() : path_;
  }

  /**
   * Numbers jump from 1 to 3. A field 2 arriving on the wire falls into the parser's default
   * branch and is kept among the unknown fields.
   */
  public static final int ACCESS_TIME_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private TimeFromEpoch accessTime_;
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
   * @return Whether the accessTime field is set.
   */
  @java.lang.Override
  public boolean hasAccessTime() {
    // Uses message bit 0x1, even though the builder records the same field under 0x2.
    // buildPartial0 performs the shift between the two layouts.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
   * @return The accessTime.
   */
  @java.lang.Override
  public TimeFromEpoch getAccessTime() {
    // Falls back to the default TimeFromEpoch when absent, so a caller that skips hasAccessTime
    // reads an empty time rather than null.
    return accessTime_ == null ? TimeFromEpoch.getDefaultInstance() : accessTime_;
  }
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
   */
  @java.lang.Override
  public TimeFromEpochOrBuilder getAccessTimeOrBuilder() {
    return accessTime_ == null ? TimeFromEpoch.getDefaultInstance() : accessTime_;
  }

  public static final int MODIFICATION_TIME_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private TimeFromEpoch modificationTime_;
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
   * @return Whether the modificationTime field is set.
   */
  @java.lang.Override
  public boolean hasModificationTime() {
    // Message bit 0x2, which corresponds to builder bit 0x4.
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
   * @return The modificationTime.
   */
  @java.lang.Override
  public TimeFromEpoch getModificationTime() {
    return modificationTime_ == null ? TimeFromEpoch.getDefaultInstance() : modificationTime_;
  }
  /**
   * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
   */
  @java.lang.Override
  public TimeFromEpochOrBuilder getModificationTimeOrBuilder() {
    return modificationTime_ == null ? TimeFromEpoch.getDefaultInstance() : modificationTime_;
  }

  public static final int POSIX_PERMISSIONS_FIELD_NUMBER = 5;
  @SuppressWarnings("serial")
  private PosixPermissions posixPermissions_;
  /**
   * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
   * @return Whether the posixPermissions field is set.
   */
  @java.lang.Override
  public boolean hasPosixPermissions() {
    // Message bit 0x4, which corresponds to builder bit 0x8.
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
   * @return The posixPermissions.
   */
  @java.lang.Override
  public PosixPermissions getPosixPermissions() {
    return posixPermissions_ == null ? PosixPermissions.getDefaultInstance() : posixPermissions_;
  }
  /**
   * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
   */
  @java.lang.Override
  public PosixPermissionsOrBuilder getPosixPermissionsOrBuilder() {
    return posixPermissions_ == null ? PosixPermissions.getDefaultInstance() : posixPermissions_;
  }

  public static final int WINDOWS_PERMISSIONS_FIELD_NUMBER = 6;
  @SuppressWarnings("serial")
  private WindowsPermissions windowsPermissions_;
  /**
   * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
   * @return Whether the windowsPermissions field is set.
   */
  @java.lang.Override
  public boolean hasWindowsPermissions() {
    // Message bit 0x8, which corresponds to builder bit 0x10.
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
   * @return The windowsPermissions.
   */
  @java.lang.Override
  public WindowsPermissions getWindowsPermissions() {
    return windowsPermissions_ == null ? WindowsPermissions.getDefaultInstance() : windowsPermissions_;
  }
  /**
   * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
   */
  @java.lang.Override
  public WindowsPermissionsOrBuilder getWindowsPermissionsOrBuilder() {
    return windowsPermissions_ == null ? WindowsPermissions.getDefaultInstance() : windowsPermissions_;
  }

  /**
   * A tri-state cache: -1 means not checked yet, 1 means initialized and 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field needs checking, so the first call stores 1. Every later call then returns true from
    // the cache, and 0 is never stored.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in ascending number order 1, 3, 4, 5, 6. Path is tested by null, while
    // the others are tested by their presence bits. This matches getSerializedSize step for step,
    // so the two agree on the byte count.
    if (path_ != null) {
      output.writeMessage(1, getPath());
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(3, getAccessTime());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(4, getModificationTime());
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      output.writeMessage(5, getPosixPermissions());
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      output.writeMessage(6, getWindowsPermissions());
    }
    // Unknown fields are written last. Data read from a peer with a newer schema therefore
    // survives a parse and reserialize.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call computes it. Because the message cannot change
    // afterwards, the cached value stays valid for its whole life.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (path_ != null) {
      // computeMessageSize counts the tag, the varint length prefix and the nested bytes. For
      // example, a 5-byte Path costs 1 tag byte + 1 length byte + 5 = 7.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, getPath());
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getAccessTime());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, getModificationTime());
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, getPosixPermissions());
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, getWindowsPermissions());
    }
    // Counting unknown fields keeps this size equal to the number of bytes writeTo actually emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    // Identity short-cut; it also covers comparing DEFAULT_INSTANCE with itself.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof ChangeAttributesRequest)) {
      // An object of any other class is not compared field by field here; the decision goes to the
      // superclass.
      return super.equals(obj);
    }
    ChangeAttributesRequest other = (ChangeAttributesRequest) obj;

    // Presence is compared before values. A field that is absent and a field set to its default
    // instance are therefore unequal, even though their getters return equal objects.
    if (hasPath() != other.hasPath()) return false;
    if (hasPath()) {
      if (!getPath()
          .equals(other.getPath())) return false;
    }
    if (hasAccessTime() != other.hasAccessTime()) return false;
    if (hasAccessTime()) {
      if (!getAccessTime()
          .equals(other.getAccessTime())) return false;
    }
    if (hasModificationTime() != other.hasModificationTime()) return false;
    if (hasModificationTime()) {
      if (!getModificationTime()
          .equals(other.getModificationTime())) return false;
    }
    if (hasPosixPermissions() != other.hasPosixPermissions()) return false;
    if (hasPosixPermissions()) {
      if (!getPosixPermissions()
          .equals(other.getPosixPermissions())) return false;
    }
    if (hasWindowsPermissions() != other.hasWindowsPermissions()) return false;
    if (hasWindowsPermissions()) {
      if (!getWindowsPermissions()
          .equals(other.getWindowsPermissions())) return false;
    }
    // Unknown fields must match as well. Two requests that differ only in unrecognized data are
    // not equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 means not yet computed. A hash that genuinely comes out 0 is recomputed on every call, but
    // the result is still correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The hash starts at 41 and folds in the descriptor. Each present field then adds its number
    // (times 37) and its value hash (times 53). Absent fields add nothing, which keeps hashCode
    // consistent with equals. Int overflow simply wraps.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasPath()) {
      hash = (37 * hash) + PATH_FIELD_NUMBER;
      hash = (53 * hash) + getPath().hashCode();
    }
    if (hasAccessTime()) {
      hash = (37 * hash) + ACCESS_TIME_FIELD_NUMBER;
      hash = (53 * hash) + getAccessTime().hashCode();
    }
    if (hasModificationTime()) {
      hash = (37 * hash) + MODIFICATION_TIME_FIELD_NUMBER;
      hash = (53 * hash) + getModificationTime().hashCode();
    }
    if (hasPosixPermissions()) {
      hash = (37 * hash) + POSIX_PERMISSIONS_FIELD_NUMBER;
      hash = (53 * hash) + getPosixPermissions().hashCode();
    }
    if (hasWindowsPermissions()) {
      hash = (37 * hash) + WINDOWS_PERMISSIONS_FIELD_NUMBER;
      hash = (53 * hash) + getWindowsPermissions().hashCode();
    }
    // Unknown fields are folded in last, mirroring their check at the end of equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ChangeAttributesRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Every parseFrom overload goes through PARSER. The in-memory sources (ByteBuffer, ByteString,
    // byte[]) fail with InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static ChangeAttributesRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ChangeAttributesRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ChangeAttributesRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ChangeAttributesRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ChangeAttributesRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ChangeAttributesRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // parseWithIOException lets an I/O failure from the stream surface as a plain IOException
    // instead of a protocol error.
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ChangeAttributesRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static ChangeAttributesRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The delimited form first reads a varint length prefix and then parses exactly that many
    // bytes. Several messages can therefore be read one after another from a single stream.
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static ChangeAttributesRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ChangeAttributesRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ChangeAttributesRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Goes through toBuilder on DEFAULT_INSTANCE, which takes the no-merge branch and returns an
    // empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ChangeAttributesRequest prototype) {
    // Only the prototype's present fields and unknown fields are copied. Absent fields stay unset
    // in the new builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it. Any other instance
    // is merged field by field into a new builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent receives change notifications from this builder. This is how an enclosing builder
    // learns that a nested one was edited.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest)
      ChangeAttributesRequestOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // The Builder's static descriptor is the same object the message returns.
      return FileSystem.internal_static_ijent_grpc_ChangeAttributesRequest_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return FileSystem.internal_static_ijent_grpc_ChangeAttributesRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ChangeAttributesRequest.class, ChangeAttributesRequest.Builder.class);
    }

    // Construct using com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest.newBuilder()
    private Builder() {
      // Private; callers obtain builders through newBuilder or toBuilder.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the library flag alwaysUseFieldBuilders is set, all five nested field builders are
      // created up front. Otherwise each one is created lazily on first use.
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getPathFieldBuilder();
        getAccessTimeFieldBuilder();
        getModificationTimeFieldBuilder();
        getPosixPermissionsFieldBuilder();
        getWindowsPermissionsFieldBuilder();
      }
    }
    @java.lang.Override
    public Builder clear() {
      // super.clear drops the unknown fields. Each dispose detaches a nested builder from this
      // parent, so an old reference handed out earlier can no longer report changes into this
      // builder.
      super.clear();
      bitField0_ = 0;
      path_ = null;
      if (pathBuilder_ != null) {
        pathBuilder_.dispose();
        pathBuilder_ = null;
      }
      accessTime_ = null;
      if (accessTimeBuilder_ != null) {
        accessTimeBuilder_.dispose();
        accessTimeBuilder_ = null;
      }
      modificationTime_ = null;
      if (modificationTimeBuilder_ != null) {
        modificationTimeBuilder_.dispose();
        modificationTimeBuilder_ = null;
      }
      posixPermissions_ = null;
      if (posixPermissionsBuilder_ != null) {
        posixPermissionsBuilder_.dispose();
        posixPermissionsBuilder_ = null;
      }
      windowsPermissions_ = null;
      if (windowsPermissionsBuilder_ != null) {
        windowsPermissionsBuilder_.dispose();
        windowsPermissionsBuilder_ = null;
      }
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return FileSystem.internal_static_ijent_grpc_ChangeAttributesRequest_descriptor;
    }

    @java.lang.Override
    public ChangeAttributesRequest getDefaultInstanceForType() {
      return ChangeAttributesRequest.getDefaultInstance();
    }

    @java.lang.Override
    public ChangeAttributesRequest build() {
      // isInitialized is always true here, so build never throws and returns the same result as
      // buildPartial.
      ChangeAttributesRequest result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public ChangeAttributesRequest buildPartial() {
      // When no builder bit is set, buildPartial0 is skipped. The result then has every field
      // absent, like DEFAULT_INSTANCE, but as a distinct object.
      ChangeAttributesRequest result = new ChangeAttributesRequest(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Marks the builder clean after handing out a message, so the next edit notifies any parent
      // again.
      onBuilt();
      return result;
    }

    private void buildPartial0(ChangeAttributesRequest result) {
      // Remaps builder bits to message bits. Example: builder bits 0x13 (path, access time,
      // Windows permissions) give: path copied without a bit, access time 0x2 becomes 0x1, Windows
      // 0x10 becomes 0x8, for a result bitField0_ of 0x9.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        // Reads whichever holder is active. Once a field builder exists the plain field has been
        // nulled, so the value must be built from the field builder.
        result.path_ = pathBuilder_ == null
            ? path_
            : pathBuilder_.build();
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.accessTime_ = accessTimeBuilder_ == null
            ? accessTime_
            : accessTimeBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.modificationTime_ = modificationTimeBuilder_ == null
            ? modificationTime_
            : modificationTimeBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.posixPermissions_ = posixPermissionsBuilder_ == null
            ? posixPermissions_
            : posixPermissionsBuilder_.build();
        to_bitField0_ |= 0x00000004;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.windowsPermissions_ = windowsPermissionsBuilder_ == null
            ? windowsPermissions_
            : windowsPermissionsBuilder_.build();
        to_bitField0_ |= 0x00000008;
      }
      // The result starts with bitField0_ 0, so after the OR it equals to_bitField0_ exactly.
      result.bitField0_ |= to_bitField0_;
    }

    @java.lang.Override
    public Builder clone() {
      // This override and the reflective ones that follow only narrow the return type to Builder
      // for chaining; the behavior is the superclass's.
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A message of this type takes the typed field-by-field merge. Any other Message goes
      // through the superclass's descriptor-driven merge.
      if (other instanceof ChangeAttributesRequest) {
        return mergeFrom((ChangeAttributesRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ChangeAttributesRequest other) {
      // Merging the shared empty instance changes nothing, so the method returns at once, without
      // even calling onChanged.
      if (other == ChangeAttributesRequest.getDefaultInstance()) return this;
      // Only present fields of other are applied. Fields absent there keep this builder's current
      // values, and present nested values are merged by the rules in each merge method.
      if (other.hasPath()) {
        mergePath(other.getPath());
      }
      if (other.hasAccessTime()) {
        mergeAccessTime(other.getAccessTime());
      }
      if (other.hasModificationTime()) {
        mergeModificationTime(other.getModificationTime());
      }
      if (other.hasPosixPermissions()) {
        mergePosixPermissions(other.getPosixPermissions());
      }
      if (other.hasWindowsPermissions()) {
        mergeWindowsPermissions(other.getWindowsPermissions());
      }
      // Unknown fields from both sides are combined rather than replaced.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // The builder reports itself initialized in every state, since no field has to be set before
      // build.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any byte is read, so the builder is left untouched in
      // that case.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs the field number shifted left by three with wire type 2, the
          // length-delimited type: 1→10, 3→26, 4→34, 5→42, 6→50. Tag 0 signals the end of the
          // input.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // readMessage merges into the nested builder. If the same field occurs twice on the
              // wire, the second occurrence is merged over the first rather than replacing it. The
              // bit is set only after a successful read.
              input.readMessage(
                  getPathFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 26: {
              input.readMessage(
                  getAccessTimeFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000002;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getModificationTimeFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000004;
              break;
            } // case 34
            case 42: {
              input.readMessage(
                  getPosixPermissionsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000008;
              break;
            } // case 42
            case 50: {
              input.readMessage(
                  getWindowsPermissionsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000010;
              break;
            } // case 50
            default: {
              // Any other tag, including a known number with an unexpected wire type, is stored as
              // an unknown field. The call returns false only for an end-group tag, which ends
              // this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the protocol exception wraps an underlying IOException, that original exception is
        // thrown instead.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs even after a failure, because fields read before the error stay in the
        // builder. PARSER relies on that partial state for setUnfinishedMessage.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder-side presence bits: 0x1 path, 0x2 access time, 0x4 modification time, 0x8 POSIX
     * permissions, 0x10 Windows permissions. Unlike the message, path has its own bit here.
     */
    private int bitField0_;

    private Path path_;
    /**
     * At most one of path_ and pathBuilder_ holds the value. Once pathBuilder_ exists, path_ is
     * null and all reads go through pathBuilder_.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Path, Path.Builder, PathOrBuilder> pathBuilder_;
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     * @return Whether the path field is set.
     */
    public boolean hasPath() {
      // The builder answers from the bit, so a path set to an empty Path still counts as present.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     * @return The path.
     */
    public Path getPath() {
      // Reads from whichever holder is active. When the field was never set, it returns the
      // default Path rather than null.
      if (pathBuilder_ == null) {
        return path_ == null ? Path.getDefaultInstance() : path_;
      } else {
        return pathBuilder_.getMessage();
      }
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public Builder setPath(Path value) {
      // The null check applies only on the plain-field branch. With an active field builder, the
      // value is handed to setMessage instead.
      if (pathBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        path_ = value;
      } else {
        pathBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public Builder setPath(
        Path.Builder builderForValue) {
      if (pathBuilder_ == null) {
        // build() takes a snapshot of the given builder. Later edits to builderForValue do not
        // reach this field.
        path_ = builderForValue.build();
      } else {
        pathBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public Builder mergePath(Path value) {
      // Merges only into a value that is already set and not the default. Example: with path
      // unset, value is stored as is. With path already set to A, getPathBuilder seeds a field
      // builder with A and merges value into it, so fields set in value win and the rest keep A's.
      if (pathBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0) &&
          path_ != null &&
          path_ != Path.getDefaultInstance()) {
          getPathBuilder().mergeFrom(value);
        } else {
          path_ = value;
        }
      } else {
        pathBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public Builder clearPath() {
      // Clears the bit, drops the value and disposes the field builder. The next getPathBuilder
      // then starts from an empty Path.
      bitField0_ = (bitField0_ & ~0x00000001);
      path_ = null;
      if (pathBuilder_ != null) {
        pathBuilder_.dispose();
        pathBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public Path.Builder getPathBuilder() {
      // Marks the field present before returning the builder. Even if the caller sets nothing on
      // it, the built message will carry an empty Path.
      bitField0_ |= 0x00000001;
      onChanged();
      return getPathFieldBuilder().getBuilder();
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    public PathOrBuilder getPathOrBuilder() {
      // With a field builder active, this returns its live view, which may reflect edits made
      // later through getPathBuilder.
      if (pathBuilder_ != null) {
        return pathBuilder_.getMessageOrBuilder();
      } else {
        return path_ == null ?
            Path.getDefaultInstance() : path_;
      }
    }
    /**
     * <code>.ijent.grpc.Path path = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Path, Path.Builder, PathOrBuilder>
        getPathFieldBuilder() {
      if (pathBuilder_ == null) {
        // The field builder is seeded with the current value (or the default) and receives this
        // builder as its parent for change notification. Nulling path_ afterwards makes the field
        // builder the single holder from now on.
        pathBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Path, Path.Builder, PathOrBuilder>(
                getPath(),
                getParentForChildren(),
                isClean());
        path_ = null;
      }
      return pathBuilder_;
    }

    private TimeFromEpoch accessTime_;
    private com.google.protobuf.SingleFieldBuilderV3<
        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> accessTimeBuilder_;
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     * @return Whether the accessTime field is set.
     */
    public boolean hasAccessTime() {
      // Builder bit 0x2; buildPartial0 moves it to message bit 0x1.
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     * @return The accessTime.
     */
    public TimeFromEpoch getAccessTime() {
      // Reads from the field builder when one exists, otherwise from the plain field, falling back
      // to the default time.
      if (accessTimeBuilder_ == null) {
        return accessTime_ == null ? TimeFromEpoch.getDefaultInstance() : accessTime_;
      } else {
        return accessTimeBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public Builder setAccessTime(TimeFromEpoch value) {
      // As with setPath, the null check happens only while no field builder is active.
      if (accessTimeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        accessTime_ = value;
      } else {
        accessTimeBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public Builder setAccessTime(
        TimeFromEpoch.Builder builderForValue) {
      if (accessTimeBuilder_ == null) {
        // Stores a snapshot built from the given builder, not the builder itself.
        accessTime_ = builderForValue.build();
      } else {
        accessTimeBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public Builder mergeAccessTime(TimeFromEpoch value) {
      if (accessTimeBuilder_ == null) {
        // Merges into an already set, non-default time. Otherwise the incoming value replaces the
        // field wholesale, including when the field was previously unset.
        if (((bitField0_ & 0x00000002) != 0) &&
          accessTime_ != null &&
          accessTime_ != TimeFromEpoch.getDefaultInstance()) {
          getAccessTimeBuilder().mergeFrom(value);
        } else {
          accessTime_ = value;
        }
      } else {
        accessTimeBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public Builder clearAccessTime() {
      // After clearing, hasAccessTime is false and buildPartial0 will leave the message's
      // accessTime_ null.
      bitField0_ = (bitField0_ & ~0x00000002);
      accessTime_ = null;
      if (accessTimeBuilder_ != null) {
        accessTimeBuilder_.dispose();
        accessTimeBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public TimeFromEpoch.Builder getAccessTimeBuilder() {
      // Asking for the builder alone marks access time present, so the request will carry a
      // possibly empty time.
      bitField0_ |= 0x00000002;
      onChanged();
      return getAccessTimeFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    public TimeFromEpochOrBuilder getAccessTimeOrBuilder() {
      // With a field builder active, this returns its live view; otherwise it returns the stored
      // value or the default.
      if (accessTimeBuilder_ != null) {
        return accessTimeBuilder_.getMessageOrBuilder();
      } else {
        return accessTime_ == null ?
            TimeFromEpoch.getDefaultInstance() : accessTime_;
      }
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch access_time = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getAccessTimeFieldBuilder() {
      if (accessTimeBuilder_ == null) {
        // Seeds the field builder from getAccessTime, which must run while accessTime_ still holds
        // the value; the field is nulled only afterwards.
        accessTimeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>(
                getAccessTime(),
                getParentForChildren(),
                isClean());
        accessTime_ = null;
      }
      return accessTimeBuilder_;
    }

    private TimeFromEpoch modificationTime_;
    private com.google.protobuf.SingleFieldBuilderV3<
        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> modificationTimeBuilder_;
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     * @return Whether the modificationTime field is set.
     */
    public boolean hasModificationTime() {
      // Builder bit 0x4; buildPartial0 moves it to message bit 0x2.
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     * @return The modificationTime.
     */
    public TimeFromEpoch getModificationTime() {
      // The two holders are never both populated, so the branch chooses the one currently in use.
      if (modificationTimeBuilder_ == null) {
        return modificationTime_ == null ? TimeFromEpoch.getDefaultInstance() : modificationTime_;
      } else {
        return modificationTimeBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public Builder setModificationTime(TimeFromEpoch value) {
      // The null check happens only while modificationTimeBuilder_ is null; otherwise the value
      // goes to setMessage.
      if (modificationTimeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        modificationTime_ = value;
      } else {
        modificationTimeBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public Builder setModificationTime(
        TimeFromEpoch.Builder builderForValue) {
      if (modificationTimeBuilder_ == null) {
        // Builds the given builder immediately and stores the resulting message.
        modificationTime_ = builderForValue.build();
      } else {
        modificationTimeBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public Builder mergeModificationTime(TimeFromEpoch value) {
      if (modificationTimeBuilder_ == null) {
        // Merges into a set, non-default time through the field builder. Otherwise the incoming
        // value simply becomes the field.
        if (((bitField0_ & 0x00000004) != 0) &&
          modificationTime_ != null &&
          modificationTime_ != TimeFromEpoch.getDefaultInstance()) {
          getModificationTimeBuilder().mergeFrom(value);
        } else {
          modificationTime_ = value;
        }
      } else {
        modificationTimeBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public Builder clearModificationTime() {
      // Clears only bit 0x4; the other fields and their bits are left as they are.
      bitField0_ = (bitField0_ & ~0x00000004);
      modificationTime_ = null;
      if (modificationTimeBuilder_ != null) {
        modificationTimeBuilder_.dispose();
        modificationTimeBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public TimeFromEpoch.Builder getModificationTimeBuilder() {
      // Sets bit 0x4 before returning, so the request will include a modification time even if the
      // returned builder is never edited.
      bitField0_ |= 0x00000004;
      onChanged();
      return getModificationTimeFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    public TimeFromEpochOrBuilder getModificationTimeOrBuilder() {
      // Returns the field builder's live view when one exists; otherwise the stored value or the
      // default.
      if (modificationTimeBuilder_ != null) {
        return modificationTimeBuilder_.getMessageOrBuilder();
      } else {
        return modificationTime_ == null ?
            TimeFromEpoch.getDefaultInstance() : modificationTime_;
      }
    }
    /**
     * <code>optional .ijent.grpc.TimeFromEpoch modification_time = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getModificationTimeFieldBuilder() {
      if (modificationTimeBuilder_ == null) {
        // Once this field builder exists, modificationTime_ stays null until clear or
        // clearModificationTime disposes the field builder.
        modificationTimeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>(
                getModificationTime(),
                getParentForChildren(),
                isClean());
        modificationTime_ = null;
      }
      return modificationTimeBuilder_;
    }

    private PosixPermissions posixPermissions_;
    private com.google.protobuf.SingleFieldBuilderV3<
        PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder> posixPermissionsBuilder_;
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     * @return Whether the posixPermissions field is set.
     */
    public boolean hasPosixPermissions() {
      // Builder bit 0x8; buildPartial0 moves it to message bit 0x4.
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     * @return The posixPermissions.
     */
    public PosixPermissions getPosixPermissions() {
      // The branch chooses whichever holder is currently in use and falls back to the default
      // permissions.
      if (posixPermissionsBuilder_ == null) {
        return posixPermissions_ == null ? PosixPermissions.getDefaultInstance() : posixPermissions_;
      } else {
        return posixPermissionsBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public Builder setPosixPermissions(PosixPermissions value) {
      // The null check applies only on the plain-field path; an active field builder receives the
      // value through setMessage.
      if (posixPermissionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        posixPermissions_ = value;
      } else {
        posixPermissionsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public Builder setPosixPermissions(
        PosixPermissions.Builder builderForValue) {
      if (posixPermissionsBuilder_ == null) {
        // Stores a snapshot built from the given builder.
        posixPermissions_ = builderForValue.build();
      } else {
        posixPermissionsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public Builder mergePosixPermissions(PosixPermissions value) {
      if (posixPermissionsBuilder_ == null) {
        // Merges into existing non-default permissions through the field builder. Otherwise the
        // incoming permissions replace the field.
        if (((bitField0_ & 0x00000008) != 0) &&
          posixPermissions_ != null &&
          posixPermissions_ != PosixPermissions.getDefaultInstance()) {
          getPosixPermissionsBuilder().mergeFrom(value);
        } else {
          posixPermissions_ = value;
        }
      } else {
        posixPermissionsBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public Builder clearPosixPermissions() {
      // Clears bit 0x8 and releases any field builder, so the next access starts from empty
      // permissions.
      bitField0_ = (bitField0_ & ~0x00000008);
      posixPermissions_ = null;
      if (posixPermissionsBuilder_ != null) {
        posixPermissionsBuilder_.dispose();
        posixPermissionsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public PosixPermissions.Builder getPosixPermissionsBuilder() {
      // Sets bit 0x8 before returning, so the field counts as present even if the caller leaves
      // the returned builder untouched.
      bitField0_ |= 0x00000008;
      onChanged();
      return getPosixPermissionsFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    public PosixPermissionsOrBuilder getPosixPermissionsOrBuilder() {
      // With a field builder active, this returns its live view; otherwise the stored value or the
      // default.
      if (posixPermissionsBuilder_ != null) {
        return posixPermissionsBuilder_.getMessageOrBuilder();
      } else {
        return posixPermissions_ == null ?
            PosixPermissions.getDefaultInstance() : posixPermissions_;
      }
    }
    /**
     * <code>optional .ijent.grpc.PosixPermissions posix_permissions = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>
        getPosixPermissionsFieldBuilder() {
      if (posixPermissionsBuilder_ == null) {
        // Seeds the field builder with the current permissions, then nulls the plain field so the
        // field builder is the only holder.
        posixPermissionsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>(
                getPosixPermissions(),
                getParentForChildren(),
                isClean());
        posixPermissions_ = null;
      }
      return posixPermissionsBuilder_;
    }

    private WindowsPermissions windowsPermissions_;
    private com.google.protobuf.SingleFieldBuilderV3<
        WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder> windowsPermissionsBuilder_;
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     * @return Whether the windowsPermissions field is set.
     */
    public boolean hasWindowsPermissions() {
      // Builder bit 0x10, the highest builder bit; buildPartial0 moves it to message bit 0x8.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     * @return The windowsPermissions.
     */
    public WindowsPermissions getWindowsPermissions() {
      // Reads whichever holder is active and falls back to the default Windows permissions.
      if (windowsPermissionsBuilder_ == null) {
        return windowsPermissions_ == null ? WindowsPermissions.getDefaultInstance() : windowsPermissions_;
      } else {
        return windowsPermissionsBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public Builder setWindowsPermissions(WindowsPermissions value) {
      // The null check is performed only while no field builder exists.
      if (windowsPermissionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        windowsPermissions_ = value;
      } else {
        windowsPermissionsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public Builder setWindowsPermissions(
        WindowsPermissions.Builder builderForValue) {
      if (windowsPermissionsBuilder_ == null) {
        // Builds the given builder at once and keeps the resulting message.
        windowsPermissions_ = builderForValue.build();
      } else {
        windowsPermissionsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public Builder mergeWindowsPermissions(WindowsPermissions value) {
      if (windowsPermissionsBuilder_ == null) {
        // Merges into already set, non-default permissions. Otherwise the incoming value becomes
        // the field as is.
        if (((bitField0_ & 0x00000010) != 0) &&
          windowsPermissions_ != null &&
          windowsPermissions_ != WindowsPermissions.getDefaultInstance()) {
          getWindowsPermissionsBuilder().mergeFrom(value);
        } else {
          windowsPermissions_ = value;
        }
      } else {
        windowsPermissionsBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public Builder clearWindowsPermissions() {
      // Clears bit 0x10, drops the value and disposes any field builder.
      bitField0_ = (bitField0_ & ~0x00000010);
      windowsPermissions_ = null;
      if (windowsPermissionsBuilder_ != null) {
        windowsPermissionsBuilder_.dispose();
        windowsPermissionsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public WindowsPermissions.Builder getWindowsPermissionsBuilder() {
      // Sets bit 0x10 before handing out the nested builder, so the request will carry Windows
      // permissions even if none are filled in.
      bitField0_ |= 0x00000010;
      onChanged();
      return getWindowsPermissionsFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    public WindowsPermissionsOrBuilder getWindowsPermissionsOrBuilder() {
      // Returns the field builder's live view when one exists; otherwise the stored value or the
      // default.
      if (windowsPermissionsBuilder_ != null) {
        return windowsPermissionsBuilder_.getMessageOrBuilder();
      } else {
        return windowsPermissions_ == null ?
            WindowsPermissions.getDefaultInstance() : windowsPermissions_;
      }
    }
    /**
     * <code>optional .ijent.grpc.WindowsPermissions windows_permissions = 6;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>
        getWindowsPermissionsFieldBuilder() {
      if (windowsPermissionsBuilder_ == null) {
        // Creates the field builder lazily from the current value, then nulls the plain field so
        // only the field builder holds the value.
        windowsPermissionsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>(
                getWindowsPermissions(),
                getParentForChildren(),
                isClean());
        windowsPermissions_ = null;
      }
      return windowsPermissionsBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Final override that only narrows the return type to Builder.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Combines the given set with the unknown fields already held, through the superclass.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest)
  }

  // @@protoc_insertion_point(class_scope:com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest)
  private static final ChangeAttributesRequest DEFAULT_INSTANCE;
  static {
    // Created once during class initialization with every field absent. mergeFrom and toBuilder
    // compare against it by identity.
    DEFAULT_INSTANCE = new ChangeAttributesRequest();
  }

  public static ChangeAttributesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<ChangeAttributesRequest>
      PARSER = new com.google.protobuf.AbstractParser<ChangeAttributesRequest>() {
    @java.lang.Override
    public ChangeAttributesRequest parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // A new builder is created for each call, so separate parses share no state.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches whatever was read before the failure, so a caller can inspect the partial
        // request through the exception.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // This failure is converted to InvalidProtocolBufferException, so callers deal with a
        // single exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped the same way and also carries the partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the initialization check, which for this message would pass anyway.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<ChangeAttributesRequest> parser() {
    // One parser instance is shared; it keeps no per-parse state between calls.
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<ChangeAttributesRequest> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public ChangeAttributesRequest getDefaultInstanceForType() {
    // The instance-level accessor returns the same shared empty message as getDefaultInstance.
    return DEFAULT_INSTANCE;
  }

}
