/*
 * Holds one file's metadata as an immutable protobuf message: its type, an optional symlink
 * target, its size, three timestamps, an optional case-sensitivity value, and two one-of groups.
 * One group picks POSIX or Windows permissions, and the other picks a POSIX or Windows file
 * identity. Fields are filled only through the nested Builder, whose setters record presence in
 * its own bitField0_ and oneof case fields; buildPartial then copies these into a new message,
 * translating the builder's presence bits into the message's own bit layout. PARSER reads bytes by
 * feeding a fresh Builder through its tag loop. writeTo emits only present or non-default fields,
 * in ascending field-number order, and getSerializedSize and hashCode cache their results in the
 * message.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Protobuf type {@code com.intellij.platform.ijent.impl.proto.FileInfo}
 */
public final class FileInfo extends
        com.google.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.intellij.platform.ijent.impl.proto.FileInfo)
        FileInfoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use FileInfo.newBuilder() to construct.
    private FileInfo(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes only the builder's unknown fields; buildPartial0 and
        // buildPartialOneofs copy the declared fields into the new object after it is constructed.
        super(builder);
    }
    /**
     * Produces the all-default state used by DEFAULT_INSTANCE and newInstance: both enums hold 0,
     * every presence bit is clear, both oneof cases are 0, and the message references are null.
     */
    private FileInfo() {
        type_ = 0;
        caseSensitivity_ = 0;
    }

    /**
     * The protobuf runtime calls this when it needs a blank instance; the parameter of type
     * UnusedPrivateParameter is never read.
     */
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new FileInfo();
    }

    /**
     * Returns the descriptor held by FileSystem. hashCode mixes it in first, and the reflective
     * accessors are built from it.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return FileSystem.internal_static_ijent_grpc_FileInfo_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflective field accessors to FileInfo and its
     * Builder on first use and returns the same table afterwards.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return FileSystem.internal_static_ijent_grpc_FileInfo_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        FileInfo.class, FileInfo.Builder.class);
    }

    /**
     * Message presence bits: 0x1 symlinkPath, 0x2 lastModifiedTime, 0x4 lastAccessTime, 0x8
     * creationTime, 0x10 caseSensitivity. The type and size fields have no bit here, so for them a
     * zero value is what counts as absent. The builder numbers its bits differently, and
     * buildPartial0 does the translation.
     */
    private int bitField0_;
    /**
     * Holds the field number of whichever permissions member is set: 5 for POSIX, 6 for Windows, 0
     * for none. permissions_ holds the matching message object, and the casts in the getters
     * depend on these two fields agreeing.
     */
    private int permissionsCase_ = 0;
    private Object permissions_;
    /**
     * Each constant carries the field number of its member, so the stored case number converts
     * straight to a constant: forNumber(5) gives PERMISSIONS_POSIX, and 0 means nothing is set.
     */
    public enum PermissionsCase
            implements com.google.protobuf.Internal.EnumLite,
            InternalOneOfEnum {
        PERMISSIONS_POSIX(5),
        PERMISSIONS_WINDOWS(6),
        PERMISSIONS_NOT_SET(0);
        private final int value;
        private PermissionsCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PermissionsCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Any number other than 5, 6 or 0 yields null; for example, forNumber(7) returns null
         * rather than throwing.
         */
        public static PermissionsCase forNumber(int value) {
            switch (value) {
                case 5: return PERMISSIONS_POSIX;
                case 6: return PERMISSIONS_WINDOWS;
                case 0: return PERMISSIONS_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * Only 0, 5 or 6 are ever stored in permissionsCase_, so this never returns null. equals calls
     * .equals on the result and the Builder's mergeFrom switches on it, and both depend on that.
     */
    public PermissionsCase
    getPermissionsCase() {
        return PermissionsCase.forNumber(
                permissionsCase_);
    }

    /**
     * Field number of the identity member that is set: 13 for POSIX, 14 for Windows, 0 for none.
     * fileIdentity_ holds the matching object.
     */
    private int fileIdentityCase_ = 0;
    private Object fileIdentity_;
    /**
     * Uses the same scheme as PermissionsCase, with the constants numbered by field: 13, 14 and 0
     * for nothing set.
     */
    public enum FileIdentityCase
            implements com.google.protobuf.Internal.EnumLite,
            InternalOneOfEnum {
        POSIX_IDENTITY(13),
        WINDOWS_IDENTITY(14),
        FILEIDENTITY_NOT_SET(0);
        private final int value;
        private FileIdentityCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static FileIdentityCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for anything outside 13, 14 and 0, for example forNumber(12). This class
         * itself only ever stores those three values.
         */
        public static FileIdentityCase forNumber(int value) {
            switch (value) {
                case 13: return POSIX_IDENTITY;
                case 14: return WINDOWS_IDENTITY;
                case 0: return FILEIDENTITY_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    };

    /**
     * Never returns null here, because the case field only ever receives 0, 13 or 14.
     */
    public FileIdentityCase
    getFileIdentityCase() {
        return FileIdentityCase.forNumber(
                fileIdentityCase_);
    }

    /**
     * The field-number constants are mixed into hashCode, so the same value stored in different
     * fields yields different hashes.
     */
    public static final int TYPE_FIELD_NUMBER = 2;
    /**
     * Stores the raw enum number even when FileType has no constant for it, so an unknown value
     * survives a parse followed by a serialize.
     */
    private int type_ = 0;
    /**
     * <code>.ijent.grpc.FileType type = 2;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
        return type_;
    }
    /**
     * <code>.ijent.grpc.FileType type = 2;</code>
     * @return The type.
     */
    @Override
    public FileType getType() {
        // A number with no FileType constant comes back as UNRECOGNIZED, while getTypeValue still
        // reports the exact number that was received.
        FileType result = FileType.forNumber(type_);
        return result == null ? FileType.UNRECOGNIZED : result;
    }

    public static final int SYMLINK_PATH_FIELD_NUMBER = 3;
    /**
     * Stays null when the field was never set. Presence is read from bit 0x1, not from this
     * reference.
     */
    private Path symlinkPath_;
    /**
     * <code>.ijent.grpc.Path symlink_path = 3;</code>
     * @return Whether the symlinkPath field is set.
     */
    @Override
    public boolean hasSymlinkPath() {
        // Tests message bit 0x1, which buildPartial0 sets from the builder's bit 0x2.
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.ijent.grpc.Path symlink_path = 3;</code>
     * @return The symlinkPath.
     */
    @Override
    public Path getSymlinkPath() {
        // Never returns null; an absent field reads as the empty default Path. Callers must use
        // hasSymlinkPath to tell an absent field from an empty one that was set.
        return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
    }
    /**
     * <code>.ijent.grpc.Path symlink_path = 3;</code>
     */
    @Override
    public PathOrBuilder getSymlinkPathOrBuilder() {
        return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
    }

    public static final int SIZE_FIELD_NUMBER = 4;
    /**
     * A uint64 held in a signed long: sizes of 2^63 or more read as negative numbers, so treat the
     * value as unsigned (for example with Long.toUnsignedString) when displaying or comparing it.
     */
    private long size_ = 0L;
    /**
     * <code>uint64 size = 4;</code>
     * @return The size.
     */
    @Override
    public long getSize() {
        return size_;
    }

    /**
     * Oneof members have no presence bit; whether this member is set is decided solely by
     * permissionsCase_ being 5.
     */
    public static final int PERMISSIONS_POSIX_FIELD_NUMBER = 5;
    /**
     * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
     * @return Whether the permissionsPosix field is set.
     */
    @Override
    public boolean hasPermissionsPosix() {
        return permissionsCase_ == 5;
    }
    /**
     * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
     * @return The permissionsPosix.
     */
    @Override
    public PosixPermissions getPermissionsPosix() {
        // The cast holds because permissions_ is only ever a PosixPermissions while the case is 5.
        if (permissionsCase_ == 5) {
            return (PosixPermissions) permissions_;
        }
        // When the Windows member or no member is set, this returns the empty default instead of
        // null, so reading the wrong member quietly yields empty permissions.
        return PosixPermissions.getDefaultInstance();
    }
    /**
     * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
     */
    @Override
    public PosixPermissionsOrBuilder getPermissionsPosixOrBuilder() {
        if (permissionsCase_ == 5) {
            return (PosixPermissions) permissions_;
        }
        return PosixPermissions.getDefaultInstance();
    }

    public static final int PERMISSIONS_WINDOWS_FIELD_NUMBER = 6;
    /**
     * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
     * @return Whether the permissionsWindows field is set.
     */
    @Override
    public boolean hasPermissionsWindows() {
        // True only while the case is 6, so at most one of hasPermissionsPosix and
        // hasPermissionsWindows can be true.
        return permissionsCase_ == 6;
    }
    /**
     * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
     * @return The permissionsWindows.
     */
    @Override
    public WindowsPermissions getPermissionsWindows() {
        // The cast depends on permissions_ holding a WindowsPermissions whenever the case is 6;
        // for any other case this returns the empty default.
        if (permissionsCase_ == 6) {
            return (WindowsPermissions) permissions_;
        }
        return WindowsPermissions.getDefaultInstance();
    }
    /**
     * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
     */
    @Override
    public WindowsPermissionsOrBuilder getPermissionsWindowsOrBuilder() {
        if (permissionsCase_ == 6) {
            return (WindowsPermissions) permissions_;
        }
        return WindowsPermissions.getDefaultInstance();
    }

    public static final int LAST_MODIFIED_TIME_FIELD_NUMBER = 7;
    /**
     * Its presence is message bit 0x2, which the builder records as bit 0x20.
     */
    private TimeFromEpoch lastModifiedTime_;
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
     * @return Whether the lastModifiedTime field is set.
     */
    @Override
    public boolean hasLastModifiedTime() {
        // Reads bit 0x2; a timestamp that was set to the empty default still counts as present.
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
     * @return The lastModifiedTime.
     */
    @Override
    public TimeFromEpoch getLastModifiedTime() {
        // Falls back to the shared empty TimeFromEpoch when the field is absent, so the result is
        // never null.
        return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getLastModifiedTimeOrBuilder() {
        return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
    }

    public static final int LAST_ACCESS_TIME_FIELD_NUMBER = 8;
    /**
     * Its presence is message bit 0x4, which corresponds to builder bit 0x40.
     */
    private TimeFromEpoch lastAccessTime_;
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
     * @return Whether the lastAccessTime field is set.
     */
    @Override
    public boolean hasLastAccessTime() {
        // Reads bit 0x4 only; the timestamp's content plays no part in the answer.
        return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
     * @return The lastAccessTime.
     */
    @Override
    public TimeFromEpoch getLastAccessTime() {
        return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getLastAccessTimeOrBuilder() {
        return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
    }

    public static final int CREATION_TIME_FIELD_NUMBER = 9;
    /**
     * Its presence is message bit 0x8, which corresponds to builder bit 0x80.
     */
    private TimeFromEpoch creationTime_;
    /**
     * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
     * @return Whether the creationTime field is set.
     */
    @Override
    public boolean hasCreationTime() {
        // Reads bit 0x8, independently of the other two timestamps.
        return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
     * @return The creationTime.
     */
    @Override
    public TimeFromEpoch getCreationTime() {
        return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
    }
    /**
     * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getCreationTimeOrBuilder() {
        return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
    }

    public static final int CASE_SENSITIVITY_FIELD_NUMBER = 10;
    /**
     * Declared optional, so unlike type it has its own presence bit, 0x10. An explicitly set value
     * of 0 can therefore be told apart from an absent field.
     */
    private int caseSensitivity_ = 0;
    /**
     * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
     * @return Whether the caseSensitivity field is set.
     */
    @Override public boolean hasCaseSensitivity() {
        return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
     * @return The enum numeric value on the wire for caseSensitivity.
     */
    @Override public int getCaseSensitivityValue() {
        return caseSensitivity_;
    }
    /**
     * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
     * @return The caseSensitivity.
     */
    @Override public CaseSensitivity getCaseSensitivity() {
        // A number that CaseSensitivity does not define maps to UNRECOGNIZED; read the raw number
        // through getCaseSensitivityValue.
        CaseSensitivity result = CaseSensitivity.forNumber(caseSensitivity_);
        return result == null ? CaseSensitivity.UNRECOGNIZED : result;
    }

    public static final int POSIX_IDENTITY_FIELD_NUMBER = 13;
    /**
     * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
     * @return Whether the posixIdentity field is set.
     */
    @Override
    public boolean hasPosixIdentity() {
        // True only while fileIdentityCase_ is 13; setting the Windows identity makes this false.
        return fileIdentityCase_ == 13;
    }
    /**
     * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
     * @return The posixIdentity.
     */
    @Override
    public PosixFileIdentity getPosixIdentity() {
        // The cast holds because a PosixFileIdentity is stored only together with case 13.
        if (fileIdentityCase_ == 13) {
            return (PosixFileIdentity) fileIdentity_;
        }
        return PosixFileIdentity.getDefaultInstance();
    }
    /**
     * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
     */
    @Override
    public PosixFileIdentityOrBuilder getPosixIdentityOrBuilder() {
        if (fileIdentityCase_ == 13) {
            return (PosixFileIdentity) fileIdentity_;
        }
        return PosixFileIdentity.getDefaultInstance();
    }

    public static final int WINDOWS_IDENTITY_FIELD_NUMBER = 14;
    /**
     * <pre>
     * File ID on Windows
     * </pre>
     *
     * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
     * @return Whether the windowsIdentity field is set.
     */
    @Override
    public boolean hasWindowsIdentity() {
        // True only while the case is 14, so this and hasPosixIdentity are never true together.
        return fileIdentityCase_ == 14;
    }
    /**
     * <pre>
     * File ID on Windows
     * </pre>
     *
     * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
     * @return The windowsIdentity.
     */
    @Override
    public WindowsFileIdentity getWindowsIdentity() {
        // Returns the empty default when the POSIX member or no member is set, never null.
        if (fileIdentityCase_ == 14) {
            return (WindowsFileIdentity) fileIdentity_;
        }
        return WindowsFileIdentity.getDefaultInstance();
    }
    /**
     * <pre>
     * File ID on Windows
     * </pre>
     *
     * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
     */
    @Override
    public WindowsFileIdentityOrBuilder getWindowsIdentityOrBuilder() {
        if (fileIdentityCase_ == 14) {
            return (WindowsFileIdentity) fileIdentity_;
        }
        return WindowsFileIdentity.getDefaultInstance();
    }

    /**
     * -1 means not yet checked and 1 means initialized. Nothing in this class ever stores 0.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields to check, so the first call records 1 and every later
        // call returns true immediately.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields go out in ascending field-number order. type is skipped when it equals OTHER's
        // number, so a reader sees that value only as the field's default.
        if (type_ != FileType.OTHER.getNumber()) {
            output.writeEnum(2, type_);
        }
        // Written whenever its presence bit is set, even if the Path is empty; an empty message
        // still produces its tag and a zero length.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(3, getSymlinkPath());
        }
        // A size of 0 is omitted, and a reader gets 0 back as the default.
        if (size_ != 0L) {
            output.writeUInt64(4, size_);
        }
        // At most one of the two permission members is written, because the single case field can
        // match only one of 5 or 6.
        if (permissionsCase_ == 5) {
            output.writeMessage(5, (PosixPermissions) permissions_);
        }
        if (permissionsCase_ == 6) {
            output.writeMessage(6, (WindowsPermissions) permissions_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(7, getLastModifiedTime());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            output.writeMessage(8, getLastAccessTime());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            output.writeMessage(9, getCreationTime());
        }
        // Written whenever its bit is set, so an explicit 0 is sent, unlike type and size, which
        // are dropped at zero.
        if (((bitField0_ & 0x00000010) != 0)) {
            output.writeEnum(10, caseSensitivity_);
        }
        if (fileIdentityCase_ == 13) {
            output.writeMessage(13, (PosixFileIdentity) fileIdentity_);
        }
        if (fileIdentityCase_ == 14) {
            output.writeMessage(14, (WindowsFileIdentity) fileIdentity_);
        }
        // Unknown fields go last, so fields this class does not define pass unchanged through a
        // parse followed by a serialize.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first computation; after that the cached byte count is
        // returned.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Every condition here must mirror the matching condition in writeTo; if they differ, the
        // reported size no longer matches the bytes actually written.
        if (type_ != FileType.OTHER.getNumber()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(2, type_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, getSymlinkPath());
        }
        if (size_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(4, size_);
        }
        if (permissionsCase_ == 5) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(5, (PosixPermissions) permissions_);
        }
        if (permissionsCase_ == 6) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(6, (WindowsPermissions) permissions_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(7, getLastModifiedTime());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(8, getLastAccessTime());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(9, getCreationTime());
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(10, caseSensitivity_);
        }
        if (fileIdentityCase_ == 13) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(13, (PosixFileIdentity) fileIdentity_);
        }
        if (fileIdentityCase_ == 14) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(14, (WindowsFileIdentity) fileIdentity_);
        }
        // Adds the unknown fields' own encoded length, just as writeTo appends their bytes.
        size += getUnknownFields().getSerializedSize();
        // Cached without invalidation, which depends on the fields of a built message not changing
        // afterwards.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity is the fast path; comparing a message with itself needs no field walk.
        if (obj == this) {
            return true;
        }
        // Any object that is not a FileInfo is handed to the superclass comparison.
        if (!(obj instanceof FileInfo)) {
            return super.equals(obj);
        }
        FileInfo other = (FileInfo) obj;

        // Compares the raw enum numbers, so two different unrecognized values are still told
        // apart.
        if (type_ != other.type_) return false;
        // Presence is compared before content: an empty Path that was set and an absent field are
        // unequal, even though both getters return the same default.
        if (hasSymlinkPath() != other.hasSymlinkPath()) return false;
        if (hasSymlinkPath()) {
            if (!getSymlinkPath()
                    .equals(other.getSymlinkPath())) return false;
        }
        // size has no presence bit, so it is always compared; 0 and an omitted field are the same
        // thing.
        if (getSize()
                != other.getSize()) return false;
        if (hasLastModifiedTime() != other.hasLastModifiedTime()) return false;
        if (hasLastModifiedTime()) {
            if (!getLastModifiedTime()
                    .equals(other.getLastModifiedTime())) return false;
        }
        if (hasLastAccessTime() != other.hasLastAccessTime()) return false;
        if (hasLastAccessTime()) {
            if (!getLastAccessTime()
                    .equals(other.getLastAccessTime())) return false;
        }
        if (hasCreationTime() != other.hasCreationTime()) return false;
        if (hasCreationTime()) {
            if (!getCreationTime()
                    .equals(other.getCreationTime())) return false;
        }
        // Case sensitivity counts only when present, and then its raw numbers must match exactly.
        if (hasCaseSensitivity() != other.hasCaseSensitivity()) return false;
        if (hasCaseSensitivity()) {
            if (caseSensitivity_ != other.caseSensitivity_) return false;
        }
        // The selected members must match first; only then is the content of that single member
        // compared, so stale data in the other member cannot matter.
        if (!getPermissionsCase().equals(other.getPermissionsCase())) return false;
        switch (permissionsCase_) {
            case 5:
                if (!getPermissionsPosix()
                        .equals(other.getPermissionsPosix())) return false;
                break;
            case 6:
                if (!getPermissionsWindows()
                        .equals(other.getPermissionsWindows())) return false;
                break;
            case 0:
            default:
        }
        // Uses the same rule as permissions: a different identity member means unequal, and with
        // no member set (case 0) there is nothing further to compare.
        if (!getFileIdentityCase().equals(other.getFileIdentityCase())) return false;
        switch (fileIdentityCase_) {
            case 13:
                if (!getPosixIdentity()
                        .equals(other.getPosixIdentity())) return false;
                break;
            case 14:
                if (!getWindowsIdentity()
                        .equals(other.getWindowsIdentity())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields are part of equality, so two messages with the same known fields but
        // different unrecognized bytes are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed; any other value is the cached result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts at 41 and mixes in the descriptor with factor 19. Each present field then adds 37
        // times the hash plus its field number, followed by 53 times that plus the value's hash.
        // For example, with h so far and type 3, the hash becomes 53*(37*h+2)+3.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + type_;
        if (hasSymlinkPath()) {
            hash = (37 * hash) + SYMLINK_PATH_FIELD_NUMBER;
            hash = (53 * hash) + getSymlinkPath().hashCode();
        }
        // size is always mixed in, even at 0, matching equals. Internal.hashLong folds the high
        // and low 32 bits into one int.
        hash = (37 * hash) + SIZE_FIELD_NUMBER;
        hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                getSize());
        if (hasLastModifiedTime()) {
            hash = (37 * hash) + LAST_MODIFIED_TIME_FIELD_NUMBER;
            hash = (53 * hash) + getLastModifiedTime().hashCode();
        }
        if (hasLastAccessTime()) {
            hash = (37 * hash) + LAST_ACCESS_TIME_FIELD_NUMBER;
            hash = (53 * hash) + getLastAccessTime().hashCode();
        }
        if (hasCreationTime()) {
            hash = (37 * hash) + CREATION_TIME_FIELD_NUMBER;
            hash = (53 * hash) + getCreationTime().hashCode();
        }
        // Mixed in only when present, in step with equals, which also ignores the value when the
        // bit is clear.
        if (hasCaseSensitivity()) {
            hash = (37 * hash) + CASE_SENSITIVITY_FIELD_NUMBER;
            hash = (53 * hash) + caseSensitivity_;
        }
        // Only the selected permissions member contributes, tagged by its field number 5 or 6;
        // with case 0 nothing is added.
        switch (permissionsCase_) {
            case 5:
                hash = (37 * hash) + PERMISSIONS_POSIX_FIELD_NUMBER;
                hash = (53 * hash) + getPermissionsPosix().hashCode();
                break;
            case 6:
                hash = (37 * hash) + PERMISSIONS_WINDOWS_FIELD_NUMBER;
                hash = (53 * hash) + getPermissionsWindows().hashCode();
                break;
            case 0:
            default:
        }
        // Only the selected identity member contributes, tagged by field number 13 or 14.
        switch (fileIdentityCase_) {
            case 13:
                hash = (37 * hash) + POSIX_IDENTITY_FIELD_NUMBER;
                hash = (53 * hash) + getPosixIdentity().hashCode();
                break;
            case 14:
                hash = (37 * hash) + WINDOWS_IDENTITY_FIELD_NUMBER;
                hash = (53 * hash) + getWindowsIdentity().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last with factor 29, because equals also compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The in-memory overloads report malformed bytes as InvalidProtocolBufferException; no check
     * for required fields can fail, because none exist.
     */
    public static FileInfo parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FileInfo parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static FileInfo parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FileInfo parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static FileInfo parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static FileInfo parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads go through parseWithIOException, which rethrows an IOException from the
     * underlying stream as itself rather than wrapped.
     */
    public static FileInfo parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static FileInfo parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; at a clean end of stream it returns null.
     */
    public static FileInfo parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static FileInfo parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream the caller already holds, so the caller controls limits such
     * as the recursion and size bounds.
     */
    public static FileInfo parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static FileInfo parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, whose toBuilder returns a plain empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Every present field of the prototype is copied into the new builder through the typed
     * mergeFrom.
     */
    public static Builder newBuilder(FileInfo prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped. Any other message is
        // merged field by field into a fresh builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent link lets this builder report changes to an enclosing builder when it is
        // nested inside another message's builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code com.intellij.platform.ijent.impl.proto.FileInfo}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.intellij.platform.ijent.impl.proto.FileInfo)
            FileInfoOrBuilder {
        /**
         * Matches the message's descriptor, so reflective code sees the same type from both the
         * message and its builder.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return FileSystem.internal_static_ijent_grpc_FileInfo_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return FileSystem.internal_static_ijent_grpc_FileInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FileInfo.class, Builder.class);
        }

        // Construct using com.intellij.platform.ijent.impl.proto.FileInfo.newBuilder()
        private Builder() {
            // Reached only through newBuilder and toBuilder; it starts with every field at its
            // default and every presence bit clear.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            // A nested builder also registers with its parent before any field builders are
            // created.
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            // When the runtime flag is on, field builders are created eagerly for the four
            // singular message fields only. The oneof field builders are left out because creating
            // one selects its member.
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getSymlinkPathFieldBuilder();
                getLastModifiedTimeFieldBuilder();
                getLastAccessTimeFieldBuilder();
                getCreationTimeFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // super.clear resets the unknown fields; then every bit, scalar and singular message
            // field returns to its default.
            super.clear();
            bitField0_ = 0;
            type_ = 0;
            // The field builder is disposed and dropped, so the next access starts again from a
            // null value instead of from old content.
            symlinkPath_ = null;
            if (symlinkPathBuilder_ != null) {
                symlinkPathBuilder_.dispose();
                symlinkPathBuilder_ = null;
            }
            size_ = 0L;
            // Oneof field builders are emptied but kept; resetting the case numbers below makes
            // them inactive.
            if (permissionsPosixBuilder_ != null) {
                permissionsPosixBuilder_.clear();
            }
            if (permissionsWindowsBuilder_ != null) {
                permissionsWindowsBuilder_.clear();
            }
            lastModifiedTime_ = null;
            if (lastModifiedTimeBuilder_ != null) {
                lastModifiedTimeBuilder_.dispose();
                lastModifiedTimeBuilder_ = null;
            }
            lastAccessTime_ = null;
            if (lastAccessTimeBuilder_ != null) {
                lastAccessTimeBuilder_.dispose();
                lastAccessTimeBuilder_ = null;
            }
            creationTime_ = null;
            if (creationTimeBuilder_ != null) {
                creationTimeBuilder_.dispose();
                creationTimeBuilder_ = null;
            }
            caseSensitivity_ = 0;
            if (posixIdentityBuilder_ != null) {
                posixIdentityBuilder_.clear();
            }
            if (windowsIdentityBuilder_ != null) {
                windowsIdentityBuilder_.clear();
            }
            // With case 0 and null values, both groups read as empty regardless of what any oneof
            // field builder still holds.
            permissionsCase_ = 0;
            permissions_ = null;
            fileIdentityCase_ = 0;
            fileIdentity_ = null;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return FileSystem.internal_static_ijent_grpc_FileInfo_descriptor;
        }

        @Override
        public FileInfo getDefaultInstanceForType() {
            return FileInfo.getDefaultInstance();
        }

        @Override
        public FileInfo build() {
            // isInitialized on the result is always true for this type, so build yields the same
            // thing as buildPartial.
            FileInfo result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public FileInfo buildPartial() {
            // The new message takes the unknown fields in its constructor; the declared fields
            // follow in two steps.
            FileInfo result = new FileInfo(this);
            // When the builder bitField0_ is 0, no singular field was set, and the result keeps
            // the defaults from its constructor.
            if (bitField0_ != 0) { buildPartial0(result); }
            // The oneof groups are copied unconditionally, since their state lives in the case
            // fields rather than in bitField0_.
            buildPartialOneofs(result);
            // Marks the builder as built, so a later edit notifies the parent builder again.
            onBuilt();
            return result;
        }

        private void buildPartial0(FileInfo result) {
            // Translates builder bits to message bits. For example, builder bits 0x122 (symlink,
            // lastModified, caseSensitivity) become message bits 0x1|0x2|0x10 = 0x13. The builder
            // bits for type (0x1) and size (0x4) copy the values but set no message bit.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.type_ = type_;
            }
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000002) != 0)) {
                // When a field builder exists it owns the value, and symlinkPath_ is null, so the
                // value must be built from it.
                result.symlinkPath_ = symlinkPathBuilder_ == null
                        ? symlinkPath_
                        : symlinkPathBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.size_ = size_;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.lastModifiedTime_ = lastModifiedTimeBuilder_ == null
                        ? lastModifiedTime_
                        : lastModifiedTimeBuilder_.build();
                to_bitField0_ |= 0x00000002;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.lastAccessTime_ = lastAccessTimeBuilder_ == null
                        ? lastAccessTime_
                        : lastAccessTimeBuilder_.build();
                to_bitField0_ |= 0x00000004;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                result.creationTime_ = creationTimeBuilder_ == null
                        ? creationTime_
                        : creationTimeBuilder_.build();
                to_bitField0_ |= 0x00000008;
            }
            if (((from_bitField0_ & 0x00000100) != 0)) {
                result.caseSensitivity_ = caseSensitivity_;
                to_bitField0_ |= 0x00000010;
            }
            // ORed into the message's bits; those start at 0, so the result equals the translated
            // set.
            result.bitField0_ |= to_bitField0_;
        }

        private void buildPartialOneofs(FileInfo result) {
            // Copies the case and the raw object first. If a field builder owns the member, the
            // builder's permissions_ is null, and the built value replaces it below.
            result.permissionsCase_ = permissionsCase_;
            result.permissions_ = this.permissions_;
            if (permissionsCase_ == 5 &&
                    permissionsPosixBuilder_ != null) {
                result.permissions_ = permissionsPosixBuilder_.build();
            }
            if (permissionsCase_ == 6 &&
                    permissionsWindowsBuilder_ != null) {
                result.permissions_ = permissionsWindowsBuilder_.build();
            }
            result.fileIdentityCase_ = fileIdentityCase_;
            result.fileIdentity_ = this.fileIdentity_;
            // Same pattern for the identity group: a field builder, when present, supplies the
            // value for case 13 or 14.
            if (fileIdentityCase_ == 13 &&
                    posixIdentityBuilder_ != null) {
                result.fileIdentity_ = posixIdentityBuilder_.build();
            }
            if (fileIdentityCase_ == 14 &&
                    windowsIdentityBuilder_ != null) {
                result.fileIdentity_ = windowsIdentityBuilder_.build();
            }
        }

        /**
         * These reflective overrides delegate to the superclass and exist so that chained calls
         * keep the concrete Builder type.
         */
        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // A FileInfo takes the typed field-by-field path; any other Message is merged
            // reflectively by the superclass.
            if (other instanceof FileInfo) {
                return mergeFrom((FileInfo)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(FileInfo other) {
            // Merging the shared default instance changes nothing, so it returns at once without
            // calling onChanged.
            if (other == FileInfo.getDefaultInstance()) return this;
            // Type is copied only when non-zero, so a source holding 0 cannot reset a type already
            // set here.
            if (other.type_ != 0) {
                setTypeValue(other.getTypeValue());
            }
            if (other.hasSymlinkPath()) {
                mergeSymlinkPath(other.getSymlinkPath());
            }
            // size follows the same rule: a source size of 0 leaves the current value alone.
            if (other.getSize() != 0L) {
                setSize(other.getSize());
            }
            if (other.hasLastModifiedTime()) {
                mergeLastModifiedTime(other.getLastModifiedTime());
            }
            if (other.hasLastAccessTime()) {
                mergeLastAccessTime(other.getLastAccessTime());
            }
            if (other.hasCreationTime()) {
                mergeCreationTime(other.getCreationTime());
            }
            // Copied whenever present in the source, even 0, because this field has presence.
            if (other.hasCaseSensitivity()) {
                setCaseSensitivity(other.getCaseSensitivity());
            }
            // If the source's member is the one already selected here, the two are merged field by
            // field; otherwise it replaces the current member. For example, Windows permissions
            // here plus POSIX in the source leaves POSIX only.
            switch (other.getPermissionsCase()) {
                case PERMISSIONS_POSIX: {
                    mergePermissionsPosix(other.getPermissionsPosix());
                    break;
                }
                case PERMISSIONS_WINDOWS: {
                    mergePermissionsWindows(other.getPermissionsWindows());
                    break;
                }
                case PERMISSIONS_NOT_SET: {
                    break;
                }
            }
            switch (other.getFileIdentityCase()) {
                case POSIX_IDENTITY: {
                    mergePosixIdentity(other.getPosixIdentity());
                    break;
                }
                case WINDOWS_IDENTITY: {
                    mergeWindowsIdentity(other.getWindowsIdentity());
                    break;
                }
                case FILEIDENTITY_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from the source are added to ours; onChanged then notifies any parent
            // builder of the whole merge.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is the field number shifted left by 3, ORed with the wire type; tag
                    // 0 means the input ended.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 16 = 2<<3|0, which is field 2 sent as a varint.
                        case 16: {
                            // The raw number is stored without checking that FileType has a
                            // constant for it, and bit 0x1 records presence.
                            type_ = input.readEnum();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 16
                        // 26 = 3<<3|2, a length-delimited Path. readMessage merges into the
                        // existing field builder, so a second field-3 record merges with the
                        // first.
                        case 26: {
                            input.readMessage(
                                    getSymlinkPathFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 26
                        // 32 = 4<<3|0; the varint is read as an unsigned 64-bit value into a long.
                        case 32: {
                            size_ = input.readUInt64();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 32
                        // 42 = 5<<3|2. Obtaining the field builder already selects member 5, and a
                        // Windows value that was selected before is replaced by an empty POSIX one
                        // before merging.
                        case 42: {
                            input.readMessage(
                                    getPermissionsPosixFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            permissionsCase_ = 5;
                            break;
                        } // case 42
                        // 50 = 6<<3|2. The last permissions record on the wire determines which
                        // member ends up selected.
                        case 50: {
                            input.readMessage(
                                    getPermissionsWindowsFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            permissionsCase_ = 6;
                            break;
                        } // case 50
                        // 58 = 7<<3|2. Builder bit 0x20 becomes message bit 0x2 at build time.
                        case 58: {
                            input.readMessage(
                                    getLastModifiedTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 58
                        // 66 = 8<<3|2, recorded in builder bit 0x40.
                        case 66: {
                            input.readMessage(
                                    getLastAccessTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 66
                        // 74 = 9<<3|2, recorded in builder bit 0x80.
                        case 74: {
                            input.readMessage(
                                    getCreationTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000080;
                            break;
                        } // case 74
                        // 80 = 10<<3|0. The presence bit is set even when the value read is 0.
                        case 80: {
                            caseSensitivity_ = input.readEnum();
                            bitField0_ |= 0x00000100;
                            break;
                        } // case 80
                        // 106 = 13<<3|2. Selecting POSIX here drops a Windows identity read
                        // earlier.
                        case 106: {
                            input.readMessage(
                                    getPosixIdentityFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            fileIdentityCase_ = 13;
                            break;
                        } // case 106
                        // 114 = 14<<3|2; whichever identity record comes last wins.
                        case 114: {
                            input.readMessage(
                                    getWindowsIdentityFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            fileIdentityCase_ = 14;
                            break;
                        } // case 114
                        // Unknown field numbers, and known numbers with an unexpected wire type
                        // (for example tag 18 = field 2 as length-delimited), are kept as unknown
                        // fields. A false result means an end-group tag ended this message.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry,
                                    tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // If the protobuf exception wraps a stream IOException, the underlying IOException
                // is thrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder still learns about fields that
                // were changed before the error.
                onChanged();
            } // finally
            return this;
        }
        /**
         * The builder's own oneof state, using the same numbering as the message. While a field
         * builder owns the member, permissions_ is null.
         */
        private int permissionsCase_ = 0;
        private Object permissions_;
        public PermissionsCase
        getPermissionsCase() {
            return PermissionsCase.forNumber(
                    permissionsCase_);
        }

        /**
         * Only the case and the raw value are reset. Field builders keep their content but become
         * inactive, because every getter checks the case first.
         */
        public Builder clearPermissions() {
            permissionsCase_ = 0;
            permissions_ = null;
            onChanged();
            return this;
        }

        private int fileIdentityCase_ = 0;
        private Object fileIdentity_;
        public FileIdentityCase
        getFileIdentityCase() {
            return FileIdentityCase.forNumber(
                    fileIdentityCase_);
        }

        /**
         * Deselects both identity members at once; any identity field builder is left in place but
         * is ignored until its member is selected again.
         */
        public Builder clearFileIdentity() {
            fileIdentityCase_ = 0;
            fileIdentity_ = null;
            onChanged();
            return this;
        }

        /**
         * Builder presence bits: 0x1 type, 0x2 symlinkPath, 0x4 size, 0x20 lastModifiedTime, 0x40
         * lastAccessTime, 0x80 creationTime, 0x100 caseSensitivity. buildPartial0 maps these to
         * the message layout and copies only the flagged values.
         */
        private int bitField0_;

        private int type_ = 0;
        /**
         * <code>.ijent.grpc.FileType type = 2;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }
        /**
         * <code>.ijent.grpc.FileType type = 2;</code>
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            // Accepts any int, including numbers FileType does not define; getType then reports
            // UNRECOGNIZED.
            type_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.FileType type = 2;</code>
         * @return The type.
         */
        @Override
        public FileType getType() {
            FileType result = FileType.forNumber(type_);
            return result == null ? FileType.UNRECOGNIZED : result;
        }
        /**
         * <code>.ijent.grpc.FileType type = 2;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(FileType value) {
            // A null value is rejected before the presence bit or the stored number changes.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            type_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.FileType type = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {
            // Clearing restores 0 and drops the bit, so buildPartial0 leaves the message's type at
            // its default.
            bitField0_ = (bitField0_ & ~0x00000001);
            type_ = 0;
            onChanged();
            return this;
        }

        /**
         * At most one of symlinkPath_ and symlinkPathBuilder_ holds the value: once the field
         * builder exists, symlinkPath_ is set to null.
         */
        private Path symlinkPath_;
        private com.google.protobuf.SingleFieldBuilderV3<
                Path, Path.Builder, PathOrBuilder> symlinkPathBuilder_;
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         * @return Whether the symlinkPath field is set.
         */
        public boolean hasSymlinkPath() {
            // Reads builder bit 0x2, not the 0x1 used by the message.
            return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         * @return The symlinkPath.
         */
        public Path getSymlinkPath() {
            // Reads through the field builder when there is one, since symlinkPath_ is then null.
            if (symlinkPathBuilder_ == null) {
                return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
            } else {
                return symlinkPathBuilder_.getMessage();
            }
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        public Builder setSymlinkPath(Path value) {
            // In the direct path a null value throws a NullPointerException; with a field builder
            // present, its setMessage receives the value instead.
            if (symlinkPathBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                symlinkPath_ = value;
            } else {
                symlinkPathBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        public Builder setSymlinkPath(
                Path.Builder builderForValue) {
            // The argument is built immediately, so later changes to builderForValue do not affect
            // this field.
            if (symlinkPathBuilder_ == null) {
                symlinkPath_ = builderForValue.build();
            } else {
                symlinkPathBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        public Builder mergeSymlinkPath(Path value) {
            // Merges field by field only when a non-default Path is already present. Otherwise the
            // value is adopted as it is; for example, merging onto an unset field simply stores
            // the value.
            if (symlinkPathBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0) &&
                        symlinkPath_ != null &&
                        symlinkPath_ != Path.getDefaultInstance()) {
                    // Creating the field builder seeds it with the current Path, which is then
                    // merged with value.
                    getSymlinkPathBuilder().mergeFrom(value);
                } else {
                    symlinkPath_ = value;
                }
            } else {
                symlinkPathBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        public Builder clearSymlinkPath() {
            // Removes both the value and any field builder, so the field reads as absent and a
            // later access starts from empty.
            bitField0_ = (bitField0_ & ~0x00000002);
            symlinkPath_ = null;
            if (symlinkPathBuilder_ != null) {
                symlinkPathBuilder_.dispose();
                symlinkPathBuilder_ = null;
            }
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        public Path.Builder getSymlinkPathBuilder() {
            // Marks the field present before returning the nested builder, so an empty Path is
            // serialized even if the caller sets nothing on it.
            bitField0_ |= 0x00000002;
            onChanged();
            return getSymlinkPathFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        @Override
        public PathOrBuilder getSymlinkPathOrBuilder() {
            // A live view through the field builder when there is one; otherwise the stored Path
            // or the empty default.
            if (symlinkPathBuilder_ != null) {
                return symlinkPathBuilder_.getMessageOrBuilder();
            } else {
                return symlinkPath_ == null ?
                        Path.getDefaultInstance() : symlinkPath_;
            }
        }
        /**
         * <code>.ijent.grpc.Path symlink_path = 3;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                Path, Path.Builder, PathOrBuilder>
        getSymlinkPathFieldBuilder() {
            // Created lazily and seeded with the current value; symlinkPath_ is then nulled so the
            // field builder becomes the only owner.
            if (symlinkPathBuilder_ == null) {
                symlinkPathBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        Path, Path.Builder, PathOrBuilder>(
                        getSymlinkPath(),
                        getParentForChildren(),
                        isClean());
                symlinkPath_ = null;
            }
            return symlinkPathBuilder_;
        }

        /**
         * Builder-side copy of the unsigned size; its presence is builder bit 0x4.
         */
        private long size_ ;
        /**
         * <code>uint64 size = 4;</code>
         * @return The size.
         */
        @Override
        public long getSize() {
            return size_;
        }
        /**
         * <code>uint64 size = 4;</code>
         * @param value The size to set.
         * @return This builder for chaining.
         */
        public Builder setSize(long value) {

            // Any long is accepted; negative values stand for unsigned sizes of 2^63 and above.
            size_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        /**
         * <code>uint64 size = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearSize() {
            // Restores 0 and drops bit 0x4, so the built message carries a size of 0 and writeTo
            // omits it.
            bitField0_ = (bitField0_ & ~0x00000004);
            size_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Once created, this field builder keeps its content even after another member is
         * selected; getters guard against that by checking the case.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder> permissionsPosixBuilder_;
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         * @return Whether the permissionsPosix field is set.
         */
        @Override
        public boolean hasPermissionsPosix() {
            return permissionsCase_ == 5;
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         * @return The permissionsPosix.
         */
        @Override
        public PosixPermissions getPermissionsPosix() {
            // Even with a field builder present the case is checked, since the builder may still
            // hold POSIX data after Windows was selected.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 5) {
                    return (PosixPermissions) permissions_;
                }
                return PosixPermissions.getDefaultInstance();
            } else {
                if (permissionsCase_ == 5) {
                    return permissionsPosixBuilder_.getMessage();
                }
                return PosixPermissions.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        public Builder setPermissionsPosix(PosixPermissions value) {
            // Selects member 5 and so displaces Windows permissions. Only the direct branch calls
            // onChanged; in the other branch the field builder reports the change.
            if (permissionsPosixBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                permissions_ = value;
                onChanged();
            } else {
                permissionsPosixBuilder_.setMessage(value);
            }
            permissionsCase_ = 5;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        public Builder setPermissionsPosix(
                PosixPermissions.Builder builderForValue) {
            // Builds the argument at once, stores it, and selects member 5.
            if (permissionsPosixBuilder_ == null) {
                permissions_ = builderForValue.build();
                onChanged();
            } else {
                permissionsPosixBuilder_.setMessage(builderForValue.build());
            }
            permissionsCase_ = 5;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        public Builder mergePermissionsPosix(PosixPermissions value) {
            // Without a field builder, the merge happens only if POSIX is already selected and
            // non-default, producing a new message through buildPartial; otherwise value is stored
            // as is.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 5 &&
                        permissions_ != PosixPermissions.getDefaultInstance()) {
                    permissions_ = PosixPermissions.newBuilder((PosixPermissions) permissions_)
                            .mergeFrom(value).buildPartial();
                } else {
                    permissions_ = value;
                }
                onChanged();
            } else {
                // With a field builder, the merge happens into active POSIX content; if another
                // member was selected, setMessage replaces the stale content instead.
                if (permissionsCase_ == 5) {
                    permissionsPosixBuilder_.mergeFrom(value);
                } else {
                    permissionsPosixBuilder_.setMessage(value);
                }
            }
            permissionsCase_ = 5;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        public Builder clearPermissionsPosix() {
            // Deselects only when POSIX is the selected member, so calling this while Windows is
            // selected leaves Windows intact. A field builder, if any, is emptied either way.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 5) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                    onChanged();
                }
            } else {
                if (permissionsCase_ == 5) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                }
                permissionsPosixBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        public PosixPermissions.Builder getPermissionsPosixBuilder() {
            // Selects POSIX as a side effect, discarding Windows permissions, even if the returned
            // builder is never used.
            return getPermissionsPosixFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        @Override
        public PosixPermissionsOrBuilder getPermissionsPosixOrBuilder() {
            // Uses the field builder's live view only when POSIX is selected; otherwise the stored
            // object or the empty default.
            if ((permissionsCase_ == 5) && (permissionsPosixBuilder_ != null)) {
                return permissionsPosixBuilder_.getMessageOrBuilder();
            } else {
                if (permissionsCase_ == 5) {
                    return (PosixPermissions) permissions_;
                }
                return PosixPermissions.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.PosixPermissions permissions_posix = 5;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>
        getPermissionsPosixFieldBuilder() {
            // When another member is selected, the field builder is seeded with the empty default,
            // dropping the old member. permissions_ is then nulled because the field builder owns
            // the value.
            if (permissionsPosixBuilder_ == null) {
                if (!(permissionsCase_ == 5)) {
                    permissions_ = PosixPermissions.getDefaultInstance();
                }
                permissionsPosixBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>(
                        (PosixPermissions) permissions_,
                        getParentForChildren(),
                        isClean());
                permissions_ = null;
            }
            // The case is forced to 5 on every call, including when the field builder already
            // existed.
            permissionsCase_ = 5;
            onChanged();
            return permissionsPosixBuilder_;
        }

        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder> permissionsWindowsBuilder_;
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         * @return Whether the permissionsWindows field is set.
         */
        @Override
        public boolean hasPermissionsWindows() {
            // The case field is shared with POSIX, so this and hasPermissionsPosix can never both
            // be true.
            return permissionsCase_ == 6;
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         * @return The permissionsWindows.
         */
        @Override
        public WindowsPermissions getPermissionsWindows() {
            // With a field builder present, its content counts only while the case is 6; stale
            // Windows data is hidden otherwise.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 6) {
                    return (WindowsPermissions) permissions_;
                }
                return WindowsPermissions.getDefaultInstance();
            } else {
                if (permissionsCase_ == 6) {
                    return permissionsWindowsBuilder_.getMessage();
                }
                return WindowsPermissions.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        public Builder setPermissionsWindows(WindowsPermissions value) {
            // Selecting Windows permissions drops any POSIX permissions; a null value throws in
            // the direct branch.
            if (permissionsWindowsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                permissions_ = value;
                onChanged();
            } else {
                permissionsWindowsBuilder_.setMessage(value);
            }
            permissionsCase_ = 6;
            return this;
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        public Builder setPermissionsWindows(
                WindowsPermissions.Builder builderForValue) {
            if (permissionsWindowsBuilder_ == null) {
                permissions_ = builderForValue.build();
                onChanged();
            } else {
                permissionsWindowsBuilder_.setMessage(builderForValue.build());
            }
            permissionsCase_ = 6;
            return this;
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        public Builder mergePermissionsWindows(WindowsPermissions value) {
            // Merges field by field only onto a selected, non-default Windows value; otherwise the
            // incoming value becomes the member.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 6 &&
                        permissions_ != WindowsPermissions.getDefaultInstance()) {
                    permissions_ = WindowsPermissions.newBuilder((WindowsPermissions) permissions_)
                            .mergeFrom(value).buildPartial();
                } else {
                    permissions_ = value;
                }
                onChanged();
            } else {
                // In the field-builder path, merges when Windows is selected and replaces stale
                // content when it is not.
                if (permissionsCase_ == 6) {
                    permissionsWindowsBuilder_.mergeFrom(value);
                } else {
                    permissionsWindowsBuilder_.setMessage(value);
                }
            }
            permissionsCase_ = 6;
            return this;
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        public Builder clearPermissionsWindows() {
            // Leaves a selected POSIX member untouched; the case resets only when Windows is the
            // one selected.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 6) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                    onChanged();
                }
            } else {
                if (permissionsCase_ == 6) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                }
                permissionsWindowsBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        public WindowsPermissions.Builder getPermissionsWindowsBuilder() {
            // Obtaining this builder selects Windows and discards POSIX permissions.
            return getPermissionsWindowsFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        @Override
        public WindowsPermissionsOrBuilder getPermissionsWindowsOrBuilder() {
            if ((permissionsCase_ == 6) && (permissionsWindowsBuilder_ != null)) {
                return permissionsWindowsBuilder_.getMessageOrBuilder();
            } else {
                if (permissionsCase_ == 6) {
                    return (WindowsPermissions) permissions_;
                }
                return WindowsPermissions.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.WindowsPermissions permissions_windows = 6;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>
        getPermissionsWindowsFieldBuilder() {
            // When POSIX was selected, the field builder starts from the empty Windows default
            // instead of converting the POSIX value.
            if (permissionsWindowsBuilder_ == null) {
                if (!(permissionsCase_ == 6)) {
                    permissions_ = WindowsPermissions.getDefaultInstance();
                }
                permissionsWindowsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>(
                        (WindowsPermissions) permissions_,
                        getParentForChildren(),
                        isClean());
                permissions_ = null;
            }
            permissionsCase_ = 6;
            onChanged();
            return permissionsWindowsBuilder_;
        }

        /**
         * The field builder, once created, takes over the value and lastModifiedTime_ becomes
         * null.
         */
        private TimeFromEpoch lastModifiedTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> lastModifiedTimeBuilder_;
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         * @return Whether the lastModifiedTime field is set.
         */
        public boolean hasLastModifiedTime() {
            // Reads builder bit 0x20; buildPartial0 turns it into message bit 0x2.
            return ((bitField0_ & 0x00000020) != 0);
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         * @return The lastModifiedTime.
         */
        public TimeFromEpoch getLastModifiedTime() {
            // Reads through the field builder when one exists; otherwise the stored value or the
            // empty default.
            if (lastModifiedTimeBuilder_ == null) {
                return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
            } else {
                return lastModifiedTimeBuilder_.getMessage();
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        public Builder setLastModifiedTime(TimeFromEpoch value) {
            // A null value throws in the direct path; either way bit 0x20 marks the field present.
            if (lastModifiedTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                lastModifiedTime_ = value;
            } else {
                lastModifiedTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        public Builder setLastModifiedTime(
                TimeFromEpoch.Builder builderForValue) {
            if (lastModifiedTimeBuilder_ == null) {
                lastModifiedTime_ = builderForValue.build();
            } else {
                lastModifiedTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        public Builder mergeLastModifiedTime(TimeFromEpoch value) {
            // A field-by-field merge happens only onto a present, non-default timestamp; onto an
            // absent or default one the incoming value is stored directly.
            if (lastModifiedTimeBuilder_ == null) {
                if (((bitField0_ & 0x00000020) != 0) &&
                        lastModifiedTime_ != null &&
                        lastModifiedTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getLastModifiedTimeBuilder().mergeFrom(value);
                } else {
                    lastModifiedTime_ = value;
                }
            } else {
                lastModifiedTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        public Builder clearLastModifiedTime() {
            // Drops bit 0x20, the value and any field builder, so the built message omits this
            // timestamp.
            bitField0_ = (bitField0_ & ~0x00000020);
            lastModifiedTime_ = null;
            if (lastModifiedTimeBuilder_ != null) {
                lastModifiedTimeBuilder_.dispose();
                lastModifiedTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        public TimeFromEpoch.Builder getLastModifiedTimeBuilder() {
            // Sets the presence bit first, so an untouched nested builder still produces an empty
            // timestamp on the wire.
            bitField0_ |= 0x00000020;
            onChanged();
            return getLastModifiedTimeFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        @Override
        public TimeFromEpochOrBuilder getLastModifiedTimeOrBuilder() {
            if (lastModifiedTimeBuilder_ != null) {
                return lastModifiedTimeBuilder_.getMessageOrBuilder();
            } else {
                return lastModifiedTime_ == null ?
                        TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_modified_time = 7;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getLastModifiedTimeFieldBuilder() {
            // Seeds the field builder with the current timestamp or the default, and hands
            // ownership over by nulling the field.
            if (lastModifiedTimeBuilder_ == null) {
                lastModifiedTimeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>(
                        getLastModifiedTime(),
                        getParentForChildren(),
                        isClean());
                lastModifiedTime_ = null;
            }
            return lastModifiedTimeBuilder_;
        }

        /**
         * Uses the same ownership split as the other timestamps: either lastAccessTime_ or its
         * field builder holds the value, never both.
         */
        private TimeFromEpoch lastAccessTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> lastAccessTimeBuilder_;
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         * @return Whether the lastAccessTime field is set.
         */
        public boolean hasLastAccessTime() {
            // Reads builder bit 0x40; at build time it becomes message bit 0x4.
            return ((bitField0_ & 0x00000040) != 0);
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         * @return The lastAccessTime.
         */
        public TimeFromEpoch getLastAccessTime() {
            if (lastAccessTimeBuilder_ == null) {
                return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
            } else {
                return lastAccessTimeBuilder_.getMessage();
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        public Builder setLastAccessTime(TimeFromEpoch value) {
            // Stores the timestamp and sets bit 0x40; a null value throws in the direct path.
            if (lastAccessTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                lastAccessTime_ = value;
            } else {
                lastAccessTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        public Builder setLastAccessTime(
                TimeFromEpoch.Builder builderForValue) {
            if (lastAccessTimeBuilder_ == null) {
                lastAccessTime_ = builderForValue.build();
            } else {
                lastAccessTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        public Builder mergeLastAccessTime(TimeFromEpoch value) {
            // Merges into an existing non-default access time; when the field is unset or default,
            // the incoming value is adopted as is.
            if (lastAccessTimeBuilder_ == null) {
                if (((bitField0_ & 0x00000040) != 0) &&
                        lastAccessTime_ != null &&
                        lastAccessTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getLastAccessTimeBuilder().mergeFrom(value);
                } else {
                    lastAccessTime_ = value;
                }
            } else {
                lastAccessTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        public Builder clearLastAccessTime() {
            // Clearing drops bit 0x40 and disposes any field builder, so writeTo omits field 8.
            bitField0_ = (bitField0_ & ~0x00000040);
            lastAccessTime_ = null;
            if (lastAccessTimeBuilder_ != null) {
                lastAccessTimeBuilder_.dispose();
                lastAccessTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        public TimeFromEpoch.Builder getLastAccessTimeBuilder() {
            // Marks the field present before handing out the nested builder, even if it stays
            // empty.
            bitField0_ |= 0x00000040;
            onChanged();
            return getLastAccessTimeFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        @Override
        public TimeFromEpochOrBuilder getLastAccessTimeOrBuilder() {
            if (lastAccessTimeBuilder_ != null) {
                return lastAccessTimeBuilder_.getMessageOrBuilder();
            } else {
                return lastAccessTime_ == null ?
                        TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch last_access_time = 8;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getLastAccessTimeFieldBuilder() {
            // Created on first use, for example by getLastAccessTimeBuilder or by parsing tag 66,
            // and seeded with the current value.
            if (lastAccessTimeBuilder_ == null) {
                lastAccessTimeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>(
                        getLastAccessTime(),
                        getParentForChildren(),
                        isClean());
                lastAccessTime_ = null;
            }
            return lastAccessTimeBuilder_;
        }

        /**
         * The creation timestamp is stored either directly or through its field builder; its
         * presence is builder bit 0x80.
         */
        private TimeFromEpoch creationTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> creationTimeBuilder_;
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         * @return Whether the creationTime field is set.
         */
        public boolean hasCreationTime() {
            // Reads bit 0x80; buildPartial0 maps it to message bit 0x8.
            return ((bitField0_ & 0x00000080) != 0);
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         * @return The creationTime.
         */
        public TimeFromEpoch getCreationTime() {
            if (creationTimeBuilder_ == null) {
                return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
            } else {
                return creationTimeBuilder_.getMessage();
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        public Builder setCreationTime(TimeFromEpoch value) {
            // A null value throws in the direct path; otherwise the value is stored and bit 0x80
            // set.
            if (creationTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                creationTime_ = value;
            } else {
                creationTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        public Builder setCreationTime(
                TimeFromEpoch.Builder builderForValue) {
            if (creationTimeBuilder_ == null) {
                creationTime_ = builderForValue.build();
            } else {
                creationTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        public Builder mergeCreationTime(TimeFromEpoch value) {
            // Combines with an existing non-default creation time field by field; otherwise the
            // incoming value replaces the field.
            if (creationTimeBuilder_ == null) {
                if (((bitField0_ & 0x00000080) != 0) &&
                        creationTime_ != null &&
                        creationTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getCreationTimeBuilder().mergeFrom(value);
                } else {
                    creationTime_ = value;
                }
            } else {
                creationTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        public Builder clearCreationTime() {
            // Removes the value and its field builder and drops bit 0x80, so field 9 is not
            // written.
            bitField0_ = (bitField0_ & ~0x00000080);
            creationTime_ = null;
            if (creationTimeBuilder_ != null) {
                creationTimeBuilder_.dispose();
                creationTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        public TimeFromEpoch.Builder getCreationTimeBuilder() {
            // Calling this alone is enough to make an empty creation time appear in the built
            // message.
            bitField0_ |= 0x00000080;
            onChanged();
            return getCreationTimeFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        @Override
        public TimeFromEpochOrBuilder getCreationTimeOrBuilder() {
            if (creationTimeBuilder_ != null) {
                return creationTimeBuilder_.getMessageOrBuilder();
            } else {
                return creationTime_ == null ?
                        TimeFromEpoch.getDefaultInstance() : creationTime_;
            }
        }
        /**
         * <code>.ijent.grpc.TimeFromEpoch creation_time = 9;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getCreationTimeFieldBuilder() {
            // Seeded from getCreationTime, which yields the default when the field is unset;
            // creationTime_ is then nulled.
            if (creationTimeBuilder_ == null) {
                creationTimeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>(
                        getCreationTime(),
                        getParentForChildren(),
                        isClean());
                creationTime_ = null;
            }
            return creationTimeBuilder_;
        }

        /**
         * The raw case-sensitivity number; presence is tracked separately in builder bit 0x100.
         */
        private int caseSensitivity_ = 0;
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @return Whether the caseSensitivity field is set.
         */
        @Override public boolean hasCaseSensitivity() {
            // Reads builder bit 0x100, which becomes message bit 0x10.
            return ((bitField0_ & 0x00000100) != 0);
        }
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @return The enum numeric value on the wire for caseSensitivity.
         */
        @Override public int getCaseSensitivityValue() {
            return caseSensitivity_;
        }
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @param value The enum numeric value on the wire for caseSensitivity to set.
         * @return This builder for chaining.
         */
        public Builder setCaseSensitivityValue(int value) {
            // Accepts any int and marks the field present, even for 0 or for a number
            // CaseSensitivity lacks.
            caseSensitivity_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @return The caseSensitivity.
         */
        @Override
        public CaseSensitivity getCaseSensitivity() {
            CaseSensitivity result = CaseSensitivity.forNumber(caseSensitivity_);
            return result == null ? CaseSensitivity.UNRECOGNIZED : result;
        }
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @param value The caseSensitivity to set.
         * @return This builder for chaining.
         */
        public Builder setCaseSensitivity(CaseSensitivity value) {
            // A null value is rejected before the presence bit is touched.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000100;
            caseSensitivity_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>optional .ijent.grpc.CaseSensitivity case_sensitivity = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearCaseSensitivity() {
            // Dropping bit 0x100 makes the field absent again, and the value returns to 0.
            bitField0_ =  (bitField0_ & ~0x00000100);
            caseSensitivity_ = 0;
            onChanged();
            return this;
        }

        /**
         * Shares the fileIdentity_ slot and the case field with the Windows identity.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixFileIdentity, PosixFileIdentity.Builder, PosixFileIdentityOrBuilder> posixIdentityBuilder_;
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         * @return Whether the posixIdentity field is set.
         */
        @Override
        public boolean hasPosixIdentity() {
            return fileIdentityCase_ == 13;
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         * @return The posixIdentity.
         */
        @Override
        public PosixFileIdentity getPosixIdentity() {
            // Even with a field builder present, content counts only while case 13 is selected.
            if (posixIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 13) {
                    return (PosixFileIdentity) fileIdentity_;
                }
                return PosixFileIdentity.getDefaultInstance();
            } else {
                if (fileIdentityCase_ == 13) {
                    return posixIdentityBuilder_.getMessage();
                }
                return PosixFileIdentity.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        public Builder setPosixIdentity(PosixFileIdentity value) {
            // Selects member 13 and so drops a Windows identity; a null value throws in the direct
            // path.
            if (posixIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                fileIdentity_ = value;
                onChanged();
            } else {
                posixIdentityBuilder_.setMessage(value);
            }
            fileIdentityCase_ = 13;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        public Builder setPosixIdentity(
                PosixFileIdentity.Builder builderForValue) {
            if (posixIdentityBuilder_ == null) {
                fileIdentity_ = builderForValue.build();
                onChanged();
            } else {
                posixIdentityBuilder_.setMessage(builderForValue.build());
            }
            fileIdentityCase_ = 13;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        public Builder mergePosixIdentity(PosixFileIdentity value) {
            // Builds a merged copy only when a non-default POSIX identity is already selected;
            // otherwise the incoming value becomes the member.
            if (posixIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 13 &&
                        fileIdentity_ != PosixFileIdentity.getDefaultInstance()) {
                    fileIdentity_ = PosixFileIdentity.newBuilder((PosixFileIdentity) fileIdentity_)
                            .mergeFrom(value).buildPartial();
                } else {
                    fileIdentity_ = value;
                }
                onChanged();
            } else {
                // In the field-builder path, merges into active content or replaces stale content
                // when another member was selected.
                if (fileIdentityCase_ == 13) {
                    posixIdentityBuilder_.mergeFrom(value);
                } else {
                    posixIdentityBuilder_.setMessage(value);
                }
            }
            fileIdentityCase_ = 13;
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        public Builder clearPosixIdentity() {
            // A Windows identity, if selected, is left alone; only a selected POSIX identity is
            // cleared. A field builder is emptied regardless.
            if (posixIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 13) {
                    fileIdentityCase_ = 0;
                    fileIdentity_ = null;
                    onChanged();
                }
            } else {
                if (fileIdentityCase_ == 13) {
                    fileIdentityCase_ = 0;
                    fileIdentity_ = null;
                }
                posixIdentityBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        public PosixFileIdentity.Builder getPosixIdentityBuilder() {
            // Selects the POSIX identity as a side effect, dropping any Windows identity.
            return getPosixIdentityFieldBuilder().getBuilder();
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        @Override
        public PosixFileIdentityOrBuilder getPosixIdentityOrBuilder() {
            if ((fileIdentityCase_ == 13) && (posixIdentityBuilder_ != null)) {
                return posixIdentityBuilder_.getMessageOrBuilder();
            } else {
                if (fileIdentityCase_ == 13) {
                    return (PosixFileIdentity) fileIdentity_;
                }
                return PosixFileIdentity.getDefaultInstance();
            }
        }
        /**
         * <code>.ijent.grpc.PosixFileIdentity posix_identity = 13;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixFileIdentity, PosixFileIdentity.Builder, PosixFileIdentityOrBuilder>
        getPosixIdentityFieldBuilder() {
            // Starts the field builder from the empty default when Windows was selected; ownership
            // moves by nulling fileIdentity_.
            if (posixIdentityBuilder_ == null) {
                if (!(fileIdentityCase_ == 13)) {
                    fileIdentity_ = PosixFileIdentity.getDefaultInstance();
                }
                posixIdentityBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        PosixFileIdentity, PosixFileIdentity.Builder, PosixFileIdentityOrBuilder>(
                        (PosixFileIdentity) fileIdentity_,
                        getParentForChildren(),
                        isClean());
                fileIdentity_ = null;
            }
            fileIdentityCase_ = 13;
            onChanged();
            return posixIdentityBuilder_;
        }

        /**
         * Shares the identity slot with the POSIX member, so holding one excludes the other.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsFileIdentity, WindowsFileIdentity.Builder, WindowsFileIdentityOrBuilder> windowsIdentityBuilder_;
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         * @return Whether the windowsIdentity field is set.
         */
        @Override
        public boolean hasWindowsIdentity() {
            return fileIdentityCase_ == 14;
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         * @return The windowsIdentity.
         */
        @Override
        public WindowsFileIdentity getWindowsIdentity() {
            // A field builder's content is reported only while case 14 is selected; otherwise the
            // empty default is returned.
            if (windowsIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 14) {
                    return (WindowsFileIdentity) fileIdentity_;
                }
                return WindowsFileIdentity.getDefaultInstance();
            } else {
                if (fileIdentityCase_ == 14) {
                    return windowsIdentityBuilder_.getMessage();
                }
                return WindowsFileIdentity.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        public Builder setWindowsIdentity(WindowsFileIdentity value) {
            // Storing a Windows identity selects case 14 and so drops any POSIX identity.
            if (windowsIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                fileIdentity_ = value;
                onChanged();
            } else {
                windowsIdentityBuilder_.setMessage(value);
            }
            fileIdentityCase_ = 14;
            return this;
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        public Builder setWindowsIdentity(
                WindowsFileIdentity.Builder builderForValue) {
            if (windowsIdentityBuilder_ == null) {
                fileIdentity_ = builderForValue.build();
                onChanged();
            } else {
                windowsIdentityBuilder_.setMessage(builderForValue.build());
            }
            fileIdentityCase_ = 14;
            return this;
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        public Builder mergeWindowsIdentity(WindowsFileIdentity value) {
            // Merges onto a selected, non-default Windows identity; otherwise the incoming value
            // is adopted as is.
            if (windowsIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 14 &&
                        fileIdentity_ != WindowsFileIdentity.getDefaultInstance()) {
                    fileIdentity_ = WindowsFileIdentity.newBuilder((WindowsFileIdentity) fileIdentity_)
                            .mergeFrom(value).buildPartial();
                } else {
                    fileIdentity_ = value;
                }
                onChanged();
            } else {
                if (fileIdentityCase_ == 14) {
                    windowsIdentityBuilder_.mergeFrom(value);
                } else {
                    windowsIdentityBuilder_.setMessage(value);
                }
            }
            fileIdentityCase_ = 14;
            return this;
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        public Builder clearWindowsIdentity() {
            // Resets the case only when Windows is the selected member, keeping a selected POSIX
            // identity intact.
            if (windowsIdentityBuilder_ == null) {
                if (fileIdentityCase_ == 14) {
                    fileIdentityCase_ = 0;
                    fileIdentity_ = null;
                    onChanged();
                }
            } else {
                if (fileIdentityCase_ == 14) {
                    fileIdentityCase_ = 0;
                    fileIdentity_ = null;
                }
                windowsIdentityBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        public WindowsFileIdentity.Builder getWindowsIdentityBuilder() {
            // Obtaining this builder selects case 14 at once.
            return getWindowsIdentityFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        @Override
        public WindowsFileIdentityOrBuilder getWindowsIdentityOrBuilder() {
            if ((fileIdentityCase_ == 14) && (windowsIdentityBuilder_ != null)) {
                return windowsIdentityBuilder_.getMessageOrBuilder();
            } else {
                if (fileIdentityCase_ == 14) {
                    return (WindowsFileIdentity) fileIdentity_;
                }
                return WindowsFileIdentity.getDefaultInstance();
            }
        }
        /**
         * <pre>
         * File ID on Windows
         * </pre>
         *
         * <code>.ijent.grpc.WindowsFileIdentity windows_identity = 14;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsFileIdentity, WindowsFileIdentity.Builder, WindowsFileIdentityOrBuilder>
        getWindowsIdentityFieldBuilder() {
            // When POSIX was selected, the field builder starts from the empty Windows default;
            // afterwards the case is set to 14.
            if (windowsIdentityBuilder_ == null) {
                if (!(fileIdentityCase_ == 14)) {
                    fileIdentity_ = WindowsFileIdentity.getDefaultInstance();
                }
                windowsIdentityBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        WindowsFileIdentity, WindowsFileIdentity.Builder, WindowsFileIdentityOrBuilder>(
                        (WindowsFileIdentity) fileIdentity_,
                        getParentForChildren(),
                        isClean());
                fileIdentity_ = null;
            }
            fileIdentityCase_ = 14;
            onChanged();
            return windowsIdentityBuilder_;
        }
        /**
         * Both unknown-field overrides only delegate to the superclass, fixing the return type for
         * chaining.
         */
        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:com.intellij.platform.ijent.impl.proto.FileInfo)
    }

    // @@protoc_insertion_point(class_scope:com.intellij.platform.ijent.impl.proto.FileInfo)
    private static final FileInfo DEFAULT_INSTANCE;
    static {
        // Shared all-default instance, returned by getDefaultInstance and used by newBuilder;
        // merging it into a builder changes nothing.
        DEFAULT_INSTANCE = new FileInfo();
    }

    public static FileInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses into a fresh Builder and returns buildPartial, so no initialization check runs; with
     * no required fields, none could fail.
     */
    private static final com.google.protobuf.Parser<FileInfo>
            PARSER = new com.google.protobuf.AbstractParser<FileInfo>() {
        @Override
        public FileInfo parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                // Reads tags until the end of input or an end-group tag, as done in the Builder's
                // mergeFrom.
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // The partly read message is attached to the exception, so a caller can inspect
                // the fields that were decoded before the error.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // An initialization failure is converted into InvalidProtocolBufferException so
                // that callers see a single exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                // Any other IOException is wrapped as well, again carrying the partial message.
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    /**
     * Gives callers the same shared PARSER used by all the parseFrom overloads.
     */
    public static com.google.protobuf.Parser<FileInfo> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<FileInfo> getParserForType() {
        return PARSER;
    }

    @Override
    public FileInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
