/*
 * Holds one directory-walk entry as a protocol buffer message: a raw file type number, an optional
 * choice between POSIX and Windows permissions, three optional timestamps, an optional symlink
 * path and four optional unsigned 64-bit numbers (hash, size, inode device, inode number). The
 * message has no setters; the nested Builder collects values and tracks presence in its own bit
 * mask, and buildPartial copies them into a new message while translating those bits into the
 * message's mask. Parsing goes through PARSER, which feeds a CodedInputStream tag by tag into
 * Builder.mergeFrom. Serializing goes through writeTo and getSerializedSize, which emit only
 * present fields in field-number order; size and hash code are cached after first use.
 */
package com.intellij.platform.ijent.impl.proto;

import java.io.IOException;

/**
 * Protobuf type {@code com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry}
 */
public final class WalkDirectoryEntry extends
        com.google.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry)
        WalkDirectoryEntryOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Presence mask for the optional fields of the built message: 0x1 last_modified_time, 0x2
     * last_access_time, 0x4 creation_time, 0x8 symlink_path, 0x10 hash, 0x20 size, 0x40
     * inode_device, 0x80 inode_number. The Builder uses a different layout that also spends bit
     * 0x1 on file_type, so Builder.buildPartial0 must translate between the two and both must
     * change together.
     */
    private int bitField0_;

    // Use WalkDirectoryEntry.newBuilder() to construct.
    private WalkDirectoryEntry(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // No field values are copied here; Builder.buildPartial assigns them right after this
        // constructor returns, so the new instance is incomplete until that method finishes.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and by newInstance, so every optional field stays absent, all bits
     * in bitField0_ stay clear and the permissions case stays 0.
     */
    private WalkDirectoryEntry() {
        // Zero is the file type number every empty message starts with;
        // Builder.mergeFrom(WalkDirectoryEntry) also treats zero as nothing to copy, and a parsed
        // message that lacks field 1 keeps this value.
        fileType_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Gives the base class a fresh empty instance of this exact type; the parameter only marks
        // the call as internal and is ignored.
        return new WalkDirectoryEntry();
    }

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The same descriptor object is returned by Builder.getDescriptor and
        // Builder.getDescriptorForType and is mixed into hashCode, so all of them agree on which
        // message type this is.
        return FileSystem.internal_static_ijent_grpc_WalkDirectoryEntry_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessor table to this class and
        // its Builder; calling it on every access lets the binding happen lazily the first time
        // reflection is used.
        return FileSystem.internal_static_ijent_grpc_WalkDirectoryEntry_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WalkDirectoryEntry.class, WalkDirectoryEntry.Builder.class);
    }

    /**
     * Which member of the permissions oneof is present: 0 for none, 2 for permissions_posix and 3
     * for permissions_windows, matching the members' field numbers so writeTo, equals and hashCode
     * can switch on it directly.
     */
    private int permissionsCase_ = 0;
    /**
     * Holds the PosixPermissions or WindowsPermissions object named by permissionsCase_; every
     * reader checks the case before casting, so the case and this value must always be assigned
     * together, as Builder.buildPartialOneofs does.
     */
    private Object permissions_;

    /**
     * Names the three states of permissionsCase_; each constant's number equals the field number
     * of the member it names, with 0 reserved for no member set.
     */
    public enum PermissionsCase
            implements com.google.protobuf.Internal.EnumLite,
            com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
        PERMISSIONS_POSIX(2),
        PERMISSIONS_WINDOWS(3),
        PERMISSIONS_NOT_SET(0);
        /**
         * Field number reported by getNumber; it is the same number stored in permissionsCase_.
         */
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
            // Kept only as an alias; it returns exactly what forNumber returns, including null for
            // unknown numbers.
            return forNumber(value);
        }

        /**
         * Maps a stored case number back to a constant, for example 3 gives PERMISSIONS_WINDOWS
         * and 0 gives PERMISSIONS_NOT_SET.
         */
        public static PermissionsCase forNumber(int value) {
            switch (value) {
                case 2:
                    return PERMISSIONS_POSIX;
                case 3:
                    return PERMISSIONS_WINDOWS;
                case 0:
                    return PERMISSIONS_NOT_SET;
                default:
                    // Any number other than 0, 2 or 3 yields null rather than an exception, so
                    // callers that switch on the result must only pass numbers taken from
                    // permissionsCase_.
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    ;

    /**
     * Never returns null for instances of this class, because permissionsCase_ is only ever
     * assigned 0, 2 or 3 here and in the Builder; equals relies on that when it calls equals on
     * the result.
     */
    public PermissionsCase getPermissionsCase() {
        return PermissionsCase.forNumber(
                permissionsCase_);
    }

    /**
     * Field-number constants such as this one are mixed into hashCode ahead of each field's value,
     * so two fields with equal values still hash differently.
     */
    public static final int FILE_TYPE_FIELD_NUMBER = 1;
    /**
     * Raw enum number as read from the wire; it is kept as an int so a number FileType has no
     * constant for survives a parse and reserialize round trip unchanged.
     */
    private int fileType_ = 0;

    /**
     * <code>.ijent_grpc.FileType file_type = 1;</code>
     *
     * @return The enum numeric value on the wire for fileType.
     */
    @Override
    public int getFileTypeValue() {
        // Returns the stored number even when no FileType constant matches it, unlike getFileType.
        return fileType_;
    }

    /**
     * <code>.ijent_grpc.FileType file_type = 1;</code>
     *
     * @return The fileType.
     */
    @Override
    public FileType getFileType() {
        // A number with no matching constant maps to UNRECOGNIZED instead of null; for example, if
        // 99 matched no constant, this returns UNRECOGNIZED while getFileTypeValue still returns
        // 99.
        FileType result = FileType.forNumber(fileType_);
        return result == null ? FileType.UNRECOGNIZED : result;
    }

    public static final int PERMISSIONS_POSIX_FIELD_NUMBER = 2;

    /**
     * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
     *
     * @return Whether the permissionsPosix field is set.
     */
    @Override
    public boolean hasPermissionsPosix() {
        // Presence of a oneof member comes from the case, not from bitField0_, so a message
        // holding Windows permissions reports false here.
        return permissionsCase_ == 2;
    }

    /**
     * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
     *
     * @return The permissionsPosix.
     */
    @Override
    public PosixPermissions getPermissionsPosix() {
        // The cast is only reached when the case says POSIX, which guarantees permissions_ holds a
        // PosixPermissions.
        if (permissionsCase_ == 2) {
            return (PosixPermissions) permissions_;
        }
        // With the other member or no member set, callers get the shared empty PosixPermissions
        // rather than null, so use hasPermissionsPosix to tell an absent value from an empty one.
        return PosixPermissions.getDefaultInstance();
    }

    /**
     * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
     */
    @Override
    public PosixPermissionsOrBuilder getPermissionsPosixOrBuilder() {
        // A built message never holds a nested builder, so this returns the same object as
        // getPermissionsPosix.
        if (permissionsCase_ == 2) {
            return (PosixPermissions) permissions_;
        }
        return PosixPermissions.getDefaultInstance();
    }

    public static final int PERMISSIONS_WINDOWS_FIELD_NUMBER = 3;

    /**
     * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
     *
     * @return Whether the permissionsWindows field is set.
     */
    @Override
    public boolean hasPermissionsWindows() {
        // True only when the oneof case is 3; setting the POSIX member through a Builder makes
        // this false.
        return permissionsCase_ == 3;
    }

    /**
     * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
     *
     * @return The permissionsWindows.
     */
    @Override
    public WindowsPermissions getPermissionsWindows() {
        // As with the POSIX getter, the cast is guarded by the case and any other case yields the
        // shared empty WindowsPermissions.
        if (permissionsCase_ == 3) {
            return (WindowsPermissions) permissions_;
        }
        return WindowsPermissions.getDefaultInstance();
    }

    /**
     * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
     */
    @Override
    public WindowsPermissionsOrBuilder getPermissionsWindowsOrBuilder() {
        // Same object as getPermissionsWindows, since a built message holds no nested builder.
        if (permissionsCase_ == 3) {
            return (WindowsPermissions) permissions_;
        }
        return WindowsPermissions.getDefaultInstance();
    }

    public static final int LAST_MODIFIED_TIME_FIELD_NUMBER = 4;
    /**
     * Null when the field is absent; readers go through the getter, which substitutes the default
     * instance, and presence is decided only by bit 0x1 of bitField0_.
     */
    private TimeFromEpoch lastModifiedTime_;

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
     *
     * @return Whether the lastModifiedTime field is set.
     */
    @Override
    public boolean hasLastModifiedTime() {
        // A set field may still hold an all-default TimeFromEpoch, so this bit, not the value, is
        // what distinguishes absent from empty.
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
     *
     * @return The lastModifiedTime.
     */
    @Override
    public TimeFromEpoch getLastModifiedTime() {
        // Never returns null: an absent field reads as TimeFromEpoch's shared default instance.
        return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getLastModifiedTimeOrBuilder() {
        // Returns the same object as getLastModifiedTime because a built message holds no nested
        // builder.
        return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
    }

    public static final int LAST_ACCESS_TIME_FIELD_NUMBER = 5;
    /**
     * Null when absent; presence is bit 0x2 of bitField0_.
     */
    private TimeFromEpoch lastAccessTime_;

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
     *
     * @return Whether the lastAccessTime field is set.
     */
    @Override
    public boolean hasLastAccessTime() {
        // Reads presence bit 0x2, which buildPartial0 derives from the Builder's bit 0x10.
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
     *
     * @return The lastAccessTime.
     */
    @Override
    public TimeFromEpoch getLastAccessTime() {
        // An absent value reads as the shared default TimeFromEpoch rather than null.
        return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getLastAccessTimeOrBuilder() {
        return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
    }

    public static final int CREATION_TIME_FIELD_NUMBER = 6;
    /**
     * Null when absent; presence is bit 0x4 of bitField0_.
     */
    private TimeFromEpoch creationTime_;

    /**
     * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
     *
     * @return Whether the creationTime field is set.
     */
    @Override
    public boolean hasCreationTime() {
        // Reads presence bit 0x4, which buildPartial0 derives from the Builder's bit 0x20.
        return ((bitField0_ & 0x00000004) != 0);
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
     *
     * @return The creationTime.
     */
    @Override
    public TimeFromEpoch getCreationTime() {
        // An absent value reads as the shared default TimeFromEpoch rather than null.
        return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
    }

    /**
     * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
     */
    @Override
    public TimeFromEpochOrBuilder getCreationTimeOrBuilder() {
        return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
    }

    public static final int SYMLINK_PATH_FIELD_NUMBER = 7;
    /**
     * Null when absent; presence is bit 0x8 of bitField0_.
     */
    private Path symlinkPath_;

    /**
     * <code>.ijent_grpc.Path symlink_path = 7;</code>
     *
     * @return Whether the symlinkPath field is set.
     */
    @Override
    public boolean hasSymlinkPath() {
        // Reads presence bit 0x8, which buildPartial0 derives from the Builder's bit 0x40.
        return ((bitField0_ & 0x00000008) != 0);
    }

    /**
     * <code>.ijent_grpc.Path symlink_path = 7;</code>
     *
     * @return The symlinkPath.
     */
    @Override
    public Path getSymlinkPath() {
        // An absent path reads as Path's shared default instance rather than null.
        return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
    }

    /**
     * <code>.ijent_grpc.Path symlink_path = 7;</code>
     */
    @Override
    public PathOrBuilder getSymlinkPathOrBuilder() {
        return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
    }

    public static final int HASH_FIELD_NUMBER = 8;
    /**
     * An unsigned 64-bit value stored in a signed long; values above Long.MAX_VALUE read back as
     * negative numbers, so use Long.compareUnsigned or Long.toUnsignedString when ordering or
     * printing them.
     */
    private long hash_ = 0L;

    /**
     * <code>optional uint64 hash = 8;</code>
     *
     * @return Whether the hash field is set.
     */
    @Override
    public boolean hasHash() {
        // Presence is kept apart from the value, so an explicitly set hash of 0 reports true while
        // an unset one reports false, although getHash returns 0 in both cases.
        return ((bitField0_ & 0x00000010) != 0);
    }

    /**
     * <code>optional uint64 hash = 8;</code>
     *
     * @return The hash.
     */
    @Override
    public long getHash() {
        return hash_;
    }

    public static final int SIZE_FIELD_NUMBER = 9;
    /**
     * Unsigned 64-bit value in a signed long, with the same sign caveat as hash_; presence is bit
     * 0x20.
     */
    private long size_ = 0L;

    /**
     * <code>optional uint64 size = 9;</code>
     *
     * @return Whether the size field is set.
     */
    @Override
    public boolean hasSize() {
        // Distinguishes an explicit size of 0 from an absent size; both return 0 from getSize.
        return ((bitField0_ & 0x00000020) != 0);
    }

    /**
     * <code>optional uint64 size = 9;</code>
     *
     * @return The size.
     */
    @Override
    public long getSize() {
        return size_;
    }

    public static final int INODE_DEVICE_FIELD_NUMBER = 10;
    /**
     * Unsigned 64-bit value in a signed long; presence is bit 0x40.
     */
    private long inodeDevice_ = 0L;

    /**
     * <code>optional uint64 inode_device = 10;</code>
     *
     * @return Whether the inodeDevice field is set.
     */
    @Override
    public boolean hasInodeDevice() {
        // Distinguishes an explicit 0 from an absent value; both return 0 from getInodeDevice.
        return ((bitField0_ & 0x00000040) != 0);
    }

    /**
     * <code>optional uint64 inode_device = 10;</code>
     *
     * @return The inodeDevice.
     */
    @Override
    public long getInodeDevice() {
        return inodeDevice_;
    }

    public static final int INODE_NUMBER_FIELD_NUMBER = 11;
    /**
     * Unsigned 64-bit value in a signed long; presence is bit 0x80, the highest bit the message
     * mask uses.
     */
    private long inodeNumber_ = 0L;

    /**
     * <code>optional uint64 inode_number = 11;</code>
     *
     * @return Whether the inodeNumber field is set.
     */
    @Override
    public boolean hasInodeNumber() {
        // Distinguishes an explicit 0 from an absent value; both return 0 from getInodeNumber.
        return ((bitField0_ & 0x00000080) != 0);
    }

    /**
     * <code>optional uint64 inode_number = 11;</code>
     *
     * @return The inodeNumber.
     */
    @Override
    public long getInodeNumber() {
        return inodeNumber_;
    }

    /**
     * Cached result of isInitialized: -1 means not yet checked, 1 initialized and 0 not
     * initialized; only 1 is ever written here.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field of this message is required, so the first call records 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // file_type has no presence bit, so it is written only when its number differs from that
        // of FileType.OTHER; a missing field 1 parses back as 0 through the Builder's initial
        // value.
        if (fileType_ != FileType.OTHER.getNumber()) {
            output.writeEnum(1, fileType_);
        }
        // At most one permissions member can be written, chosen by the case; fields go out in
        // ascending field-number order, with the oneof members as fields 2 and 3.
        if (permissionsCase_ == 2) {
            output.writeMessage(2, (PosixPermissions) permissions_);
        }
        if (permissionsCase_ == 3) {
            output.writeMessage(3, (WindowsPermissions) permissions_);
        }
        // Presence bits, not null checks, decide whether each sub-message is written; the bits 0x1
        // through 0x80 map in order to fields 4 through 11.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(4, getLastModifiedTime());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(5, getLastAccessTime());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            output.writeMessage(6, getCreationTime());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            output.writeMessage(7, getSymlinkPath());
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            // writeUInt64 emits the long's bits as an unsigned varint, so a negative long, meaning
            // a value above Long.MAX_VALUE, takes the full ten bytes.
            output.writeUInt64(8, hash_);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            output.writeUInt64(9, size_);
        }
        if (((bitField0_ & 0x00000040) != 0)) {
            output.writeUInt64(10, inodeDevice_);
        }
        if (((bitField0_ & 0x00000080) != 0)) {
            output.writeUInt64(11, inodeNumber_);
        }
        // Fields this class does not recognize, kept in the unknown field set while parsing, are
        // appended after the known ones so they survive a round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the first call; caching is sound because the message cannot
        // change after it is built.
        int size = memoizedSize;
        if (size != -1) return size;

        // Each branch below mirrors the matching branch in writeTo; both must change together, or
        // the length written ahead of this message when it is nested or delimited would disagree
        // with the bytes that follow. Example: with file type equal to OTHER's number and only
        // size = 300 set, the result is 1 tag byte plus 2 varint bytes, so 3.
        size = 0;
        if (fileType_ != FileType.OTHER.getNumber()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeEnumSize(1, fileType_);
        }
        // Only one permissions member can contribute, since the case holds a single value.
        if (permissionsCase_ == 2) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(2, (PosixPermissions) permissions_);
        }
        if (permissionsCase_ == 3) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, (WindowsPermissions) permissions_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(4, getLastModifiedTime());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(5, getLastAccessTime());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(6, getCreationTime());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(7, getSymlinkPath());
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(8, hash_);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(9, size_);
        }
        if (((bitField0_ & 0x00000040) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(10, inodeDevice_);
        }
        if (((bitField0_ & 0x00000080) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(11, inodeNumber_);
        }
        // Unknown fields count toward the size because writeTo writes them too.
        size += getUnknownFields().getSerializedSize();
        // Cached for later calls and for the serialization path, which asks for the size before
        // writing nested messages.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity short cut; it also makes comparing a message with itself cheap.
        if (obj == this) {
            return true;
        }
        // Objects of any other type are passed to the base class comparison rather than rejected
        // here.
        if (!(obj instanceof WalkDirectoryEntry)) {
            return super.equals(obj);
        }
        WalkDirectoryEntry other = (WalkDirectoryEntry) obj;

        // file_type is compared by raw number, so two unrecognized numbers are equal only when
        // they are the same number.
        if (fileType_ != other.fileType_) return false;
        // For each optional field presence must match first, and values are compared only when
        // both sides have the field; so an unset hash and an explicitly set hash of 0 make two
        // messages unequal.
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
        if (hasSymlinkPath() != other.hasSymlinkPath()) return false;
        if (hasSymlinkPath()) {
            if (!getSymlinkPath()
                    .equals(other.getSymlinkPath())) return false;
        }
        if (hasHash() != other.hasHash()) return false;
        if (hasHash()) {
            if (getHash()
                    != other.getHash()) return false;
        }
        if (hasSize() != other.hasSize()) return false;
        if (hasSize()) {
            if (getSize()
                    != other.getSize()) return false;
        }
        if (hasInodeDevice() != other.hasInodeDevice()) return false;
        if (hasInodeDevice()) {
            if (getInodeDevice()
                    != other.getInodeDevice()) return false;
        }
        if (hasInodeNumber() != other.hasInodeNumber()) return false;
        if (hasInodeNumber()) {
            if (getInodeNumber()
                    != other.getInodeNumber()) return false;
        }
        // Both messages must be on the same permissions case before their contents are compared;
        // case 0 needs no further check.
        if (!getPermissionsCase().equals(other.getPermissionsCase())) return false;
        switch (permissionsCase_) {
            case 2:
                if (!getPermissionsPosix()
                        .equals(other.getPermissionsPosix())) return false;
                break;
            case 3:
                if (!getPermissionsWindows()
                        .equals(other.getPermissionsWindows())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields take part too, so two messages that differ only in fields this class does
        // not recognize are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; if the computed hash itself is 0 it is simply recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field adds its field number times 37 and then its value hash times 53, so
        // absent fields contribute nothing and messages that equals treats as equal always hash
        // alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + FILE_TYPE_FIELD_NUMBER;
        // file_type has no presence bit, so it is always mixed in, matching equals, which always
        // compares it.
        hash = (53 * hash) + fileType_;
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
        if (hasSymlinkPath()) {
            hash = (37 * hash) + SYMLINK_PATH_FIELD_NUMBER;
            hash = (53 * hash) + getSymlinkPath().hashCode();
        }
        if (hasHash()) {
            hash = (37 * hash) + HASH_FIELD_NUMBER;
            // hashLong folds the 64-bit value into 32 bits, so hash values differing only in their
            // high bits still hash differently.
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getHash());
        }
        if (hasSize()) {
            hash = (37 * hash) + SIZE_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getSize());
        }
        if (hasInodeDevice()) {
            hash = (37 * hash) + INODE_DEVICE_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getInodeDevice());
        }
        if (hasInodeNumber()) {
            hash = (37 * hash) + INODE_NUMBER_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getInodeNumber());
        }
        // Only the member named by the case contributes, tagged with its own field number so POSIX
        // and Windows contents never collide by position alone.
        switch (permissionsCase_) {
            case 2:
                hash = (37 * hash) + PERMISSIONS_POSIX_FIELD_NUMBER;
                hash = (53 * hash) + getPermissionsPosix().hashCode();
                break;
            case 3:
                hash = (37 * hash) + PERMISSIONS_WINDOWS_FIELD_NUMBER;
                hash = (53 * hash) + getPermissionsWindows().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last, matching equals, which also compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        // Safe to cache because the message cannot change after it is built.
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER; malformed input surfaces as
     * InvalidProtocolBufferException carrying whatever was parsed before the failure.
     */
    public static WalkDirectoryEntry parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WalkDirectoryEntry parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // The registry is passed through to Builder.mergeFrom, which rejects null with a
        // NullPointerException.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WalkDirectoryEntry parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WalkDirectoryEntry parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WalkDirectoryEntry parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WalkDirectoryEntry parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WalkDirectoryEntry parseFrom(java.io.InputStream input)
            throws IOException {
        // parseWithIOException lets I/O failures from the stream surface as plain IOException
        // instead of the wrapped form PARSER uses.
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WalkDirectoryEntry parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static WalkDirectoryEntry parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        // Reads a varint length prefix first and parses exactly that many bytes, so several
        // entries written one after another can be read back in sequence from one stream.
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WalkDirectoryEntry parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WalkDirectoryEntry parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        // Parses from an already positioned CodedInputStream until its end or an end-group tag.
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WalkDirectoryEntry parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Same as newBuilder; the base class uses this hook when it needs a builder for this type.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance skips merging, so this returns an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WalkDirectoryEntry prototype) {
        // Copies a prototype by merging it into a fresh Builder; fields absent from the prototype
        // stay unset, and a zero file type is not copied.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to merge, so it gets a bare Builder; any other message
        // is copied field by field through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a nested field of another builder; changes made here
        // are reported to that parent through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry)
            WalkDirectoryEntryOrBuilder {
        /**
         * Same descriptor as the message's, so reflective code sees one type whether it holds a
         * message or a builder.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return FileSystem.internal_static_ijent_grpc_WalkDirectoryEntry_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the same accessor table as the message, keyed by both classes.
            return FileSystem.internal_static_ijent_grpc_WalkDirectoryEntry_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WalkDirectoryEntry.class, Builder.class);
        }

        // Construct using com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.newBuilder()
        private Builder() {
            // Nested field builders are normally created on first use; this only forces them when
            // the library's global switch asks for it.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent receives change notifications from this builder once it is attached.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When alwaysUseFieldBuilders is set, field builders for the three timestamps and the
            // symlink path are created eagerly; the two permissions members still get theirs on
            // first use.
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getLastModifiedTimeFieldBuilder();
                getLastAccessTimeFieldBuilder();
                getCreationTimeFieldBuilder();
                getSymlinkPathFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Resets everything to the empty state. The timestamp and symlink field builders are
            // disposed and dropped, so later setters go back to the plain reference fields, while
            // the two permissions field builders are only emptied and kept.
            super.clear();
            // Clearing the whole mask also clears file_type's presence bit 0x1 along with every
            // optional field.
            bitField0_ = 0;
            fileType_ = 0;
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
            symlinkPath_ = null;
            if (symlinkPathBuilder_ != null) {
                symlinkPathBuilder_.dispose();
                symlinkPathBuilder_ = null;
            }
            // The uint64 values are zeroed as well as their bits cleared, so a later has-check and
            // getter agree.
            hash_ = 0L;
            size_ = 0L;
            inodeDevice_ = 0L;
            inodeNumber_ = 0L;
            // The oneof case and value are reset together so no getter can cast a stale object.
            permissionsCase_ = 0;
            permissions_ = null;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            // Same descriptor as the static getDescriptor.
            return FileSystem.internal_static_ijent_grpc_WalkDirectoryEntry_descriptor;
        }

        @Override
        public WalkDirectoryEntry getDefaultInstanceForType() {
            // Returns the shared empty message used throughout this class for identity checks.
            return WalkDirectoryEntry.getDefaultInstance();
        }

        @Override
        public WalkDirectoryEntry build() {
            // isInitialized always returns true for this type, so build never throws here and
            // behaves like buildPartial.
            WalkDirectoryEntry result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WalkDirectoryEntry buildPartial() {
            // The constructor only links the builder; buildPartial0 is skipped when no bit is set,
            // leaving the message's zero defaults, while the oneof is always copied because its
            // state lives in permissionsCase_ rather than bitField0_.
            WalkDirectoryEntry result = new WalkDirectoryEntry(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            buildPartialOneofs(result);
            // Tells the base class a message was produced from the current builder state.
            onBuilt();
            return result;
        }

        /**
         * Builder bits are shifted on copy: builder bit 0x1 (file_type) has no counterpart in the
         * message, and builder bits 0x8 through 0x400 become message bits 0x1 through 0x80.
         * Example: a builder with only hash and size set has bitField0_ 0x80 | 0x100 = 0x180,
         * which yields to_bitField0_ 0x10 | 0x20 = 0x30 in the result.
         */
        private void buildPartial0(WalkDirectoryEntry result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                // file_type is copied only when its bit is set; otherwise the result keeps the 0
                // from its constructor.
                result.fileType_ = fileType_;
            }
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000008) != 0)) {
                // When a field builder exists it holds the current value and the plain reference
                // was nulled, so the value must be taken from build().
                result.lastModifiedTime_ = lastModifiedTimeBuilder_ == null
                        ? lastModifiedTime_
                        : lastModifiedTimeBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.lastAccessTime_ = lastAccessTimeBuilder_ == null
                        ? lastAccessTime_
                        : lastAccessTimeBuilder_.build();
                to_bitField0_ |= 0x00000002;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.creationTime_ = creationTimeBuilder_ == null
                        ? creationTime_
                        : creationTimeBuilder_.build();
                to_bitField0_ |= 0x00000004;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.symlinkPath_ = symlinkPathBuilder_ == null
                        ? symlinkPath_
                        : symlinkPathBuilder_.build();
                to_bitField0_ |= 0x00000008;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                result.hash_ = hash_;
                to_bitField0_ |= 0x00000010;
            }
            if (((from_bitField0_ & 0x00000100) != 0)) {
                result.size_ = size_;
                to_bitField0_ |= 0x00000020;
            }
            if (((from_bitField0_ & 0x00000200) != 0)) {
                result.inodeDevice_ = inodeDevice_;
                to_bitField0_ |= 0x00000040;
            }
            if (((from_bitField0_ & 0x00000400) != 0)) {
                result.inodeNumber_ = inodeNumber_;
                to_bitField0_ |= 0x00000080;
            }
            // OR-ing keeps any bits already in result, which start at 0 for a freshly constructed
            // message.
            result.bitField0_ |= to_bitField0_;
        }

        /**
         * The case is copied unconditionally; when a member's field builder exists, permissions_
         * is null in the Builder, so the value built from it replaces the copied reference.
         */
        private void buildPartialOneofs(WalkDirectoryEntry result) {
            result.permissionsCase_ = permissionsCase_;
            result.permissions_ = this.permissions_;
            if (permissionsCase_ == 2 &&
                    permissionsPosixBuilder_ != null) {
                result.permissions_ = permissionsPosixBuilder_.build();
            }
            if (permissionsCase_ == 3 &&
                    permissionsWindowsBuilder_ != null) {
                result.permissions_ = permissionsWindowsBuilder_.build();
            }
        }

        @Override
        public Builder clone() {
            // This override and the ones below only narrow the return type to Builder so chained
            // calls keep this type; the work is done in the base class.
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
            // A message of this exact type takes the typed path below; anything else goes through
            // the reflective merge in the base class.
            if (other instanceof WalkDirectoryEntry) {
                return mergeFrom((WalkDirectoryEntry) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WalkDirectoryEntry other) {
            // Merging the shared default instance does nothing, not even onChanged; the check is
            // by identity, so an equal but distinct empty message still runs the full merge.
            if (other == WalkDirectoryEntry.getDefaultInstance()) return this;
            // A zero file type in the source counts as unset and does not overwrite this builder's
            // value.
            if (other.fileType_ != 0) {
                setFileTypeValue(other.getFileTypeValue());
            }
            // Sub-message fields present in the source are merged recursively, combining their
            // nested fields, while the four uint64 fields below are simply overwritten.
            if (other.hasLastModifiedTime()) {
                mergeLastModifiedTime(other.getLastModifiedTime());
            }
            if (other.hasLastAccessTime()) {
                mergeLastAccessTime(other.getLastAccessTime());
            }
            if (other.hasCreationTime()) {
                mergeCreationTime(other.getCreationTime());
            }
            if (other.hasSymlinkPath()) {
                mergeSymlinkPath(other.getSymlinkPath());
            }
            if (other.hasHash()) {
                setHash(other.getHash());
            }
            if (other.hasSize()) {
                setSize(other.getSize());
            }
            if (other.hasInodeDevice()) {
                setInodeDevice(other.getInodeDevice());
            }
            if (other.hasInodeNumber()) {
                setInodeNumber(other.getInodeNumber());
            }
            // The permissions member is merged only if the source has one; if the source is on the
            // other case, the merge switches this builder to that case and the earlier member is
            // replaced.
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
            // The source's unrecognized fields are kept as well, so merging never drops data this
            // class cannot read.
            this.mergeUnknownFields(other.getUnknownFields());
            // Notifies a parent builder, if one is attached, that this builder changed.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected up front even though no extensions are read for this
            // type.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is field_number << 3 | wire_type: 8 is field 1 as a varint (1 << 3
                    // | 0), 18 is field 2 length-delimited (2 << 3 | 2), and 88 is field 11 as a
                    // varint (11 << 3 | 0). Tag 0 means end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Enum numbers are stored raw, including ones FileType has no constant
                            // for.
                            fileType_ = input.readEnum();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        case 18: {
                            // Reading into the field builder merges repeated occurrences of this
                            // member, and the accessor sets the case to 2, so whichever
                            // permissions member appears last on the wire is the one that is set.
                            input.readMessage(
                                    getPermissionsPosixFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            permissionsCase_ = 2;
                            break;
                        } // case 18
                        case 26: {
                            // Same handling as POSIX permissions, but the case becomes 3.
                            input.readMessage(
                                    getPermissionsWindowsFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            permissionsCase_ = 3;
                            break;
                        } // case 26
                        case 34: {
                            // A singular message field that appears more than once is merged into
                            // the same field builder rather than replaced.
                            input.readMessage(
                                    getLastModifiedTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            // Builder bit 0x8 marks last_modified_time; buildPartial0 turns it
                            // into message bit 0x1.
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 34
                        case 42: {
                            input.readMessage(
                                    getLastAccessTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            // Builder bit 0x10 marks last_access_time and becomes message bit 0x2.
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 42
                        case 50: {
                            input.readMessage(
                                    getCreationTimeFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            // Builder bit 0x20 marks creation_time and becomes message bit 0x4.
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 50
                        case 58: {
                            input.readMessage(
                                    getSymlinkPathFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            // Builder bit 0x40 marks symlink_path and becomes message bit 0x8.
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 58
                        case 64: {
                            // uint64 values are read into a signed long with no range check; when
                            // the field repeats, the last occurrence wins.
                            hash_ = input.readUInt64();
                            bitField0_ |= 0x00000080;
                            break;
                        } // case 64
                        case 72: {
                            size_ = input.readUInt64();
                            bitField0_ |= 0x00000100;
                            break;
                        } // case 72
                        case 80: {
                            inodeDevice_ = input.readUInt64();
                            bitField0_ |= 0x00000200;
                            break;
                        } // case 80
                        case 88: {
                            inodeNumber_ = input.readUInt64();
                            bitField0_ |= 0x00000400;
                            break;
                        } // case 88
                        // Unrecognized tags are kept in the unknown field set; parseUnknownField
                        // returns false for an end-group tag, which ends this message.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // unwrapIOException turns a wrapped I/O failure back into its original
                // IOException; other parse errors propagate unchanged.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder learns of the changes already
                // applied before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Same encoding as the message's oneof fields, except that once a member's field builder
         * exists the value lives there and permissions_ is null.
         */
        private int permissionsCase_ = 0;
        private Object permissions_;

        public PermissionsCase
        getPermissionsCase() {
            // Never null, since this builder only ever assigns 0, 2 or 3 to the case.
            return PermissionsCase.forNumber(
                    permissionsCase_);
        }

        /**
         * Getters return default instances afterwards because each one checks the case before
         * reading the value or a field builder.
         */
        public Builder clearPermissions() {
            permissionsCase_ = 0;
            permissions_ = null;
            onChanged();
            return this;
        }

        /**
         * The Builder's own presence mask: 0x1 file_type, 0x8 last_modified_time, 0x10
         * last_access_time, 0x20 creation_time, 0x40 symlink_path, 0x80 hash, 0x100 size, 0x200
         * inode_device, 0x400 inode_number.
         */
        private int bitField0_;

        private int fileType_ = 0;

        /**
         * <code>.ijent_grpc.FileType file_type = 1;</code>
         *
         * @return The enum numeric value on the wire for fileType.
         */
        @Override
        public int getFileTypeValue() {
            return fileType_;
        }

        /**
         * <code>.ijent_grpc.FileType file_type = 1;</code>
         *
         * @param value The enum numeric value on the wire for fileType to set.
         * @return This builder for chaining.
         */
        public Builder setFileTypeValue(int value) {
            // Accepts any int, including numbers with no FileType constant; getFileType then
            // reports UNRECOGNIZED.
            fileType_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.FileType file_type = 1;</code>
         *
         * @return The fileType.
         */
        @Override
        public FileType getFileType() {
            // Unknown numbers map to UNRECOGNIZED rather than null, as in the message getter.
            FileType result = FileType.forNumber(fileType_);
            return result == null ? FileType.UNRECOGNIZED : result;
        }

        /**
         * <code>.ijent_grpc.FileType file_type = 1;</code>
         *
         * @param value The fileType to set.
         * @return This builder for chaining.
         */
        public Builder setFileType(FileType value) {
            // Null is rejected; otherwise the constant's number is stored and bit 0x1 is set.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            fileType_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.FileType file_type = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFileType() {
            // Clears the bit and resets the value to 0, which buildPartial0 then leaves at the
            // message's own 0.
            bitField0_ = (bitField0_ & ~0x00000001);
            fileType_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getPermissionsPosixFieldBuilder; once present it owns the POSIX value,
         * and clear() only empties it instead of discarding it.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder> permissionsPosixBuilder_;

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         *
         * @return Whether the permissionsPosix field is set.
         */
        @Override
        public boolean hasPermissionsPosix() {
            // Presence follows the case alone, regardless of whether a field builder exists.
            return permissionsCase_ == 2;
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         *
         * @return The permissionsPosix.
         */
        @Override
        public PosixPermissions getPermissionsPosix() {
            // Reads from the field builder when one exists, else from permissions_; either way a
            // case other than 2 yields the default instance.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 2) {
                    return (PosixPermissions) permissions_;
                }
                return PosixPermissions.getDefaultInstance();
            } else {
                if (permissionsCase_ == 2) {
                    return permissionsPosixBuilder_.getMessage();
                }
                return PosixPermissions.getDefaultInstance();
            }
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        public Builder setPermissionsPosix(PosixPermissions value) {
            // The case is set after the value in both branches, replacing whichever member was set
            // before.
            if (permissionsPosixBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                permissions_ = value;
                onChanged();
            } else {
                permissionsPosixBuilder_.setMessage(value);
            }
            permissionsCase_ = 2;
            return this;
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        public Builder setPermissionsPosix(
                PosixPermissions.Builder builderForValue) {
            if (permissionsPosixBuilder_ == null) {
                // The supplied builder is built immediately, so later changes to it do not reach
                // this builder.
                permissions_ = builderForValue.build();
                onChanged();
            } else {
                permissionsPosixBuilder_.setMessage(builderForValue.build());
            }
            permissionsCase_ = 2;
            return this;
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        public Builder mergePermissionsPosix(PosixPermissions value) {
            // Merges into the current POSIX value only when the case is already 2 and the value is
            // not the shared default; otherwise the argument replaces it outright, so merging
            // while on the Windows case discards the Windows value.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 2 &&
                        permissions_ != PosixPermissions.getDefaultInstance()) {
                    // The stored message cannot be modified, so a new PosixPermissions is built
                    // from a copy with the argument merged in.
                    permissions_ = PosixPermissions.newBuilder((PosixPermissions) permissions_)
                            .mergeFrom(value).buildPartial();
                } else {
                    permissions_ = value;
                }
                onChanged();
            } else {
                if (permissionsCase_ == 2) {
                    permissionsPosixBuilder_.mergeFrom(value);
                } else {
                    permissionsPosixBuilder_.setMessage(value);
                }
            }
            permissionsCase_ = 2;
            return this;
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        public Builder clearPermissionsPosix() {
            // Only clears the oneof when POSIX is the current member; Windows permissions are left
            // untouched. An existing field builder is emptied in either case.
            if (permissionsPosixBuilder_ == null) {
                if (permissionsCase_ == 2) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                    onChanged();
                }
            } else {
                if (permissionsCase_ == 2) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                }
                permissionsPosixBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        public PosixPermissions.Builder getPermissionsPosixBuilder() {
            // Asking for this builder makes POSIX the current member as a side effect, even if the
            // returned builder is never modified.
            return getPermissionsPosixFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        @Override
        public PosixPermissionsOrBuilder getPermissionsPosixOrBuilder() {
            // Returns the live field builder view while one is active, so readers see edits made
            // through getPermissionsPosixBuilder.
            if ((permissionsCase_ == 2) && (permissionsPosixBuilder_ != null)) {
                return permissionsPosixBuilder_.getMessageOrBuilder();
            } else {
                if (permissionsCase_ == 2) {
                    return (PosixPermissions) permissions_;
                }
                return PosixPermissions.getDefaultInstance();
            }
        }

        /**
         * <code>.ijent_grpc.PosixPermissions permissions_posix = 2;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>
        getPermissionsPosixFieldBuilder() {
            // On first use the current value, or the default instance if another member was set,
            // is handed to a new field builder, and permissions_ is nulled because from then on
            // the field builder owns the value.
            if (permissionsPosixBuilder_ == null) {
                if (!(permissionsCase_ == 2)) {
                    permissions_ = PosixPermissions.getDefaultInstance();
                }
                permissionsPosixBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        PosixPermissions, PosixPermissions.Builder, PosixPermissionsOrBuilder>(
                        (PosixPermissions) permissions_,
                        getParentForChildren(),
                        isClean());
                permissions_ = null;
            }
            // The case is set on every call, not only on creation, so any access through this
            // method makes POSIX the current member.
            permissionsCase_ = 2;
            onChanged();
            return permissionsPosixBuilder_;
        }

        /**
         * Windows counterpart of permissionsPosixBuilder_, with the same lazy creation and
         * ownership rules.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder> permissionsWindowsBuilder_;

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         *
         * @return Whether the permissionsWindows field is set.
         */
        @Override
        public boolean hasPermissionsWindows() {
            // True only when the case is 3.
            return permissionsCase_ == 3;
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         *
         * @return The permissionsWindows.
         */
        @Override
        public WindowsPermissions getPermissionsWindows() {
            // Reads from the field builder when present, else from permissions_; any case other
            // than 3 yields the default instance.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 3) {
                    return (WindowsPermissions) permissions_;
                }
                return WindowsPermissions.getDefaultInstance();
            } else {
                if (permissionsCase_ == 3) {
                    return permissionsWindowsBuilder_.getMessage();
                }
                return WindowsPermissions.getDefaultInstance();
            }
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        public Builder setPermissionsWindows(WindowsPermissions value) {
            // Replaces whichever permissions member was set before, by setting the case to 3 after
            // the value.
            if (permissionsWindowsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                permissions_ = value;
                onChanged();
            } else {
                permissionsWindowsBuilder_.setMessage(value);
            }
            permissionsCase_ = 3;
            return this;
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        public Builder setPermissionsWindows(
                WindowsPermissions.Builder builderForValue) {
            if (permissionsWindowsBuilder_ == null) {
                // The supplied builder is built immediately, so later edits to it are not seen
                // here.
                permissions_ = builderForValue.build();
                onChanged();
            } else {
                permissionsWindowsBuilder_.setMessage(builderForValue.build());
            }
            permissionsCase_ = 3;
            return this;
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        public Builder mergePermissionsWindows(WindowsPermissions value) {
            // Merges only when the case is already 3 with a non-default value; otherwise the
            // argument replaces the member, discarding any POSIX value.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 3 &&
                        permissions_ != WindowsPermissions.getDefaultInstance()) {
                    permissions_ = WindowsPermissions.newBuilder((WindowsPermissions) permissions_)
                            .mergeFrom(value).buildPartial();
                } else {
                    permissions_ = value;
                }
                onChanged();
            } else {
                if (permissionsCase_ == 3) {
                    permissionsWindowsBuilder_.mergeFrom(value);
                } else {
                    permissionsWindowsBuilder_.setMessage(value);
                }
            }
            permissionsCase_ = 3;
            return this;
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        public Builder clearPermissionsWindows() {
            // Leaves the oneof alone unless Windows is the current member; an existing field
            // builder is emptied regardless.
            if (permissionsWindowsBuilder_ == null) {
                if (permissionsCase_ == 3) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                    onChanged();
                }
            } else {
                if (permissionsCase_ == 3) {
                    permissionsCase_ = 0;
                    permissions_ = null;
                }
                permissionsWindowsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        public WindowsPermissions.Builder getPermissionsWindowsBuilder() {
            // Makes Windows the current member as a side effect of returning its builder.
            return getPermissionsWindowsFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        @Override
        public WindowsPermissionsOrBuilder getPermissionsWindowsOrBuilder() {
            // Prefers the live field builder view when Windows is set and a field builder exists.
            if ((permissionsCase_ == 3) && (permissionsWindowsBuilder_ != null)) {
                return permissionsWindowsBuilder_.getMessageOrBuilder();
            } else {
                if (permissionsCase_ == 3) {
                    return (WindowsPermissions) permissions_;
                }
                return WindowsPermissions.getDefaultInstance();
            }
        }

        /**
         * <code>.ijent_grpc.WindowsPermissions permissions_windows = 3;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>
        getPermissionsWindowsFieldBuilder() {
            // First use hands the current value, or the default if another member was set, to a
            // new field builder and nulls permissions_.
            if (permissionsWindowsBuilder_ == null) {
                if (!(permissionsCase_ == 3)) {
                    permissions_ = WindowsPermissions.getDefaultInstance();
                }
                permissionsWindowsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        WindowsPermissions, WindowsPermissions.Builder, WindowsPermissionsOrBuilder>(
                        (WindowsPermissions) permissions_,
                        getParentForChildren(),
                        isClean());
                permissions_ = null;
            }
            // Set on every call, so any access through this method makes Windows the current
            // member.
            permissionsCase_ = 3;
            onChanged();
            return permissionsWindowsBuilder_;
        }

        /**
         * Holds the value only until getLastModifiedTimeFieldBuilder creates the field builder;
         * after that it is null and the field builder owns the value.
         */
        private TimeFromEpoch lastModifiedTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> lastModifiedTimeBuilder_;

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         *
         * @return Whether the lastModifiedTime field is set.
         */
        @Override
        public boolean hasLastModifiedTime() {
            // Bit 0x8 of the Builder's mask; buildPartial0 maps it to the message's bit 0x1.
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         *
         * @return The lastModifiedTime.
         */
        @Override
        public TimeFromEpoch getLastModifiedTime() {
            if (lastModifiedTimeBuilder_ == null) {
                // Without a field builder, an unset or cleared field reads as the default
                // TimeFromEpoch.
                return lastModifiedTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
            } else {
                return lastModifiedTimeBuilder_.getMessage();
            }
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        public Builder setLastModifiedTime(TimeFromEpoch value) {
            // Null is rejected only on this path; the bit is set even when the value equals the
            // default instance, so the field will be serialized.
            if (lastModifiedTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                lastModifiedTime_ = value;
            } else {
                lastModifiedTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        public Builder setLastModifiedTime(
                TimeFromEpoch.Builder builderForValue) {
            if (lastModifiedTimeBuilder_ == null) {
                // The supplied builder is built immediately, so later edits to it are not seen
                // here.
                lastModifiedTime_ = builderForValue.build();
            } else {
                lastModifiedTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        public Builder mergeLastModifiedTime(TimeFromEpoch value) {
            if (lastModifiedTimeBuilder_ == null) {
                // Merges only when the field is present with a non-default value; otherwise the
                // argument replaces it. The merge path creates the field builder, so later reads
                // of this field go through it.
                if (((bitField0_ & 0x00000008) != 0) &&
                        lastModifiedTime_ != null &&
                        lastModifiedTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getLastModifiedTimeBuilder().mergeFrom(value);
                } else {
                    lastModifiedTime_ = value;
                }
            } else {
                lastModifiedTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        public Builder clearLastModifiedTime() {
            // Clears presence, drops the plain value and disposes the field builder so a later
            // setter starts from a clean slate.
            bitField0_ = (bitField0_ & ~0x00000008);
            lastModifiedTime_ = null;
            if (lastModifiedTimeBuilder_ != null) {
                lastModifiedTimeBuilder_.dispose();
                lastModifiedTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        public TimeFromEpoch.Builder getLastModifiedTimeBuilder() {
            // Marks the field present before returning a mutable builder, so merely asking for it
            // makes hasLastModifiedTime true and the field gets serialized.
            bitField0_ |= 0x00000008;
            onChanged();
            return getLastModifiedTimeFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        @Override
        public TimeFromEpochOrBuilder getLastModifiedTimeOrBuilder() {
            // Returns the live field builder view when one exists, so callers see edits in
            // progress.
            if (lastModifiedTimeBuilder_ != null) {
                return lastModifiedTimeBuilder_.getMessageOrBuilder();
            } else {
                return lastModifiedTime_ == null ?
                        TimeFromEpoch.getDefaultInstance() : lastModifiedTime_;
            }
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_modified_time = 4;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getLastModifiedTimeFieldBuilder() {
            // Seeds the field builder with getLastModifiedTime, which yields the default instance
            // when unset, then nulls the plain reference so only one copy of the value exists.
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
         * Plain value for last_access_time until a field builder takes ownership, after which it
         * is null.
         */
        private TimeFromEpoch lastAccessTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> lastAccessTimeBuilder_;

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         *
         * @return Whether the lastAccessTime field is set.
         */
        @Override
        public boolean hasLastAccessTime() {
            // Bit 0x10 of the Builder's mask; buildPartial0 maps it to the message's bit 0x2.
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         *
         * @return The lastAccessTime.
         */
        @Override
        public TimeFromEpoch getLastAccessTime() {
            if (lastAccessTimeBuilder_ == null) {
                // An unset field reads as the default TimeFromEpoch when no field builder exists.
                return lastAccessTime_ == null ? TimeFromEpoch.getDefaultInstance() : lastAccessTime_;
            } else {
                return lastAccessTimeBuilder_.getMessage();
            }
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        public Builder setLastAccessTime(TimeFromEpoch value) {
            // Sets presence even for a default-valued argument; null is rejected on this path.
            if (lastAccessTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                lastAccessTime_ = value;
            } else {
                lastAccessTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        public Builder setLastAccessTime(
                TimeFromEpoch.Builder builderForValue) {
            if (lastAccessTimeBuilder_ == null) {
                lastAccessTime_ = builderForValue.build();
            } else {
                lastAccessTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        public Builder mergeLastAccessTime(TimeFromEpoch value) {
            if (lastAccessTimeBuilder_ == null) {
                // Merges only into a present, non-default value; otherwise replaces it. Merging
                // creates the field builder through getLastAccessTimeBuilder.
                if (((bitField0_ & 0x00000010) != 0) &&
                        lastAccessTime_ != null &&
                        lastAccessTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getLastAccessTimeBuilder().mergeFrom(value);
                } else {
                    lastAccessTime_ = value;
                }
            } else {
                lastAccessTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        public Builder clearLastAccessTime() {
            // Clears presence and the value and disposes any field builder.
            bitField0_ = (bitField0_ & ~0x00000010);
            lastAccessTime_ = null;
            if (lastAccessTimeBuilder_ != null) {
                lastAccessTimeBuilder_.dispose();
                lastAccessTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        public TimeFromEpoch.Builder getLastAccessTimeBuilder() {
            // Marks the field present as a side effect of handing out a mutable builder.
            bitField0_ |= 0x00000010;
            onChanged();
            return getLastAccessTimeFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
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
         * <code>.ijent_grpc.TimeFromEpoch last_access_time = 5;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getLastAccessTimeFieldBuilder() {
            // Seeds the field builder with the current value, or the default when unset, then
            // nulls the plain reference.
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
         * Plain value for creation_time until a field builder takes ownership.
         */
        private TimeFromEpoch creationTime_;
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder> creationTimeBuilder_;

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         *
         * @return Whether the creationTime field is set.
         */
        @Override
        public boolean hasCreationTime() {
            // Bit 0x20 of the Builder's mask; buildPartial0 maps it to the message's bit 0x4.
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         *
         * @return The creationTime.
         */
        @Override
        public TimeFromEpoch getCreationTime() {
            if (creationTimeBuilder_ == null) {
                return creationTime_ == null ? TimeFromEpoch.getDefaultInstance() : creationTime_;
            } else {
                return creationTimeBuilder_.getMessage();
            }
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        public Builder setCreationTime(TimeFromEpoch value) {
            // Sets presence even for a default-valued argument; null is rejected on this path.
            if (creationTimeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                creationTime_ = value;
            } else {
                creationTimeBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        public Builder setCreationTime(
                TimeFromEpoch.Builder builderForValue) {
            if (creationTimeBuilder_ == null) {
                creationTime_ = builderForValue.build();
            } else {
                creationTimeBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        public Builder mergeCreationTime(TimeFromEpoch value) {
            if (creationTimeBuilder_ == null) {
                // Merges only into a present, non-default value; otherwise replaces it outright.
                if (((bitField0_ & 0x00000020) != 0) &&
                        creationTime_ != null &&
                        creationTime_ != TimeFromEpoch.getDefaultInstance()) {
                    getCreationTimeBuilder().mergeFrom(value);
                } else {
                    creationTime_ = value;
                }
            } else {
                creationTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        public Builder clearCreationTime() {
            // Clears presence and the value and disposes any field builder.
            bitField0_ = (bitField0_ & ~0x00000020);
            creationTime_ = null;
            if (creationTimeBuilder_ != null) {
                creationTimeBuilder_.dispose();
                creationTimeBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        public TimeFromEpoch.Builder getCreationTimeBuilder() {
            // Marks the field present as a side effect of handing out a mutable builder.
            bitField0_ |= 0x00000020;
            onChanged();
            return getCreationTimeFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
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
         * <code>.ijent_grpc.TimeFromEpoch creation_time = 6;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                TimeFromEpoch, TimeFromEpoch.Builder, TimeFromEpochOrBuilder>
        getCreationTimeFieldBuilder() {
            // Seeds the field builder with the current value or the default, then nulls the plain
            // reference.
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
         * Plain value for symlink_path until a field builder takes ownership.
         */
        private Path symlinkPath_;
        private com.google.protobuf.SingleFieldBuilderV3<
                Path, Path.Builder, PathOrBuilder> symlinkPathBuilder_;

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         *
         * @return Whether the symlinkPath field is set.
         */
        @Override
        public boolean hasSymlinkPath() {
            // Bit 0x40 of the Builder's mask; buildPartial0 maps it to the message's bit 0x8.
            return ((bitField0_ & 0x00000040) != 0);
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         *
         * @return The symlinkPath.
         */
        @Override
        public Path getSymlinkPath() {
            if (symlinkPathBuilder_ == null) {
                return symlinkPath_ == null ? Path.getDefaultInstance() : symlinkPath_;
            } else {
                return symlinkPathBuilder_.getMessage();
            }
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        public Builder setSymlinkPath(Path value) {
            // Sets presence even for an empty Path; null is rejected on this path.
            if (symlinkPathBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                symlinkPath_ = value;
            } else {
                symlinkPathBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        public Builder setSymlinkPath(
                Path.Builder builderForValue) {
            if (symlinkPathBuilder_ == null) {
                symlinkPath_ = builderForValue.build();
            } else {
                symlinkPathBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        public Builder mergeSymlinkPath(Path value) {
            if (symlinkPathBuilder_ == null) {
                // Merges only into a present, non-default path; otherwise the argument replaces
                // it.
                if (((bitField0_ & 0x00000040) != 0) &&
                        symlinkPath_ != null &&
                        symlinkPath_ != Path.getDefaultInstance()) {
                    getSymlinkPathBuilder().mergeFrom(value);
                } else {
                    symlinkPath_ = value;
                }
            } else {
                symlinkPathBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        public Builder clearSymlinkPath() {
            // Clears presence and the value and disposes any field builder.
            bitField0_ = (bitField0_ & ~0x00000040);
            symlinkPath_ = null;
            if (symlinkPathBuilder_ != null) {
                symlinkPathBuilder_.dispose();
                symlinkPathBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        public Path.Builder getSymlinkPathBuilder() {
            // Marks the path present as a side effect of handing out a mutable builder.
            bitField0_ |= 0x00000040;
            onChanged();
            return getSymlinkPathFieldBuilder().getBuilder();
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        @Override
        public PathOrBuilder getSymlinkPathOrBuilder() {
            if (symlinkPathBuilder_ != null) {
                return symlinkPathBuilder_.getMessageOrBuilder();
            } else {
                return symlinkPath_ == null ?
                        Path.getDefaultInstance() : symlinkPath_;
            }
        }

        /**
         * <code>.ijent_grpc.Path symlink_path = 7;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                Path, Path.Builder, PathOrBuilder>
        getSymlinkPathFieldBuilder() {
            // Seeds the field builder with the current path or the default, then nulls the plain
            // reference.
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
         * Unsigned 64-bit value in a signed long; presence is Builder bit 0x80, which becomes
         * message bit 0x10.
         */
        private long hash_;

        /**
         * <code>optional uint64 hash = 8;</code>
         *
         * @return Whether the hash field is set.
         */
        @Override
        public boolean hasHash() {
            return ((bitField0_ & 0x00000080) != 0);
        }

        /**
         * <code>optional uint64 hash = 8;</code>
         *
         * @return The hash.
         */
        @Override
        public long getHash() {
            return hash_;
        }

        /**
         * <code>optional uint64 hash = 8;</code>
         *
         * @param value The hash to set.
         * @return This builder for chaining.
         */
        public Builder setHash(long value) {

            // Any long is accepted, with negative ones standing for uint64 values above
            // Long.MAX_VALUE; setting 0 still marks the field present.
            hash_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * <code>optional uint64 hash = 8;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearHash() {
            // Clearing the bit, not just zeroing the value, is what stops the field from being
            // written.
            bitField0_ = (bitField0_ & ~0x00000080);
            hash_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Unsigned 64-bit value in a signed long; presence is Builder bit 0x100, which becomes
         * message bit 0x20.
         */
        private long size_;

        /**
         * <code>optional uint64 size = 9;</code>
         *
         * @return Whether the size field is set.
         */
        @Override
        public boolean hasSize() {
            return ((bitField0_ & 0x00000100) != 0);
        }

        /**
         * <code>optional uint64 size = 9;</code>
         *
         * @return The size.
         */
        @Override
        public long getSize() {
            return size_;
        }

        /**
         * <code>optional uint64 size = 9;</code>
         *
         * @param value The size to set.
         * @return This builder for chaining.
         */
        public Builder setSize(long value) {

            // Setting 0 still marks the size present, unlike clearSize.
            size_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }

        /**
         * <code>optional uint64 size = 9;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSize() {
            // Clears the bit so the field is omitted when written and hasSize turns false.
            bitField0_ = (bitField0_ & ~0x00000100);
            size_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Unsigned 64-bit value in a signed long; presence is Builder bit 0x200, which becomes
         * message bit 0x40.
         */
        private long inodeDevice_;

        /**
         * <code>optional uint64 inode_device = 10;</code>
         *
         * @return Whether the inodeDevice field is set.
         */
        @Override
        public boolean hasInodeDevice() {
            return ((bitField0_ & 0x00000200) != 0);
        }

        /**
         * <code>optional uint64 inode_device = 10;</code>
         *
         * @return The inodeDevice.
         */
        @Override
        public long getInodeDevice() {
            return inodeDevice_;
        }

        /**
         * <code>optional uint64 inode_device = 10;</code>
         *
         * @param value The inodeDevice to set.
         * @return This builder for chaining.
         */
        public Builder setInodeDevice(long value) {

            // Setting 0 still marks the field present.
            inodeDevice_ = value;
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        /**
         * <code>optional uint64 inode_device = 10;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearInodeDevice() {
            // Clears presence and zeroes the value.
            bitField0_ = (bitField0_ & ~0x00000200);
            inodeDevice_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Unsigned 64-bit value in a signed long; presence is Builder bit 0x400, which becomes
         * message bit 0x80.
         */
        private long inodeNumber_;

        /**
         * <code>optional uint64 inode_number = 11;</code>
         *
         * @return Whether the inodeNumber field is set.
         */
        @Override
        public boolean hasInodeNumber() {
            return ((bitField0_ & 0x00000400) != 0);
        }

        /**
         * <code>optional uint64 inode_number = 11;</code>
         *
         * @return The inodeNumber.
         */
        @Override
        public long getInodeNumber() {
            return inodeNumber_;
        }

        /**
         * <code>optional uint64 inode_number = 11;</code>
         *
         * @param value The inodeNumber to set.
         * @return This builder for chaining.
         */
        public Builder setInodeNumber(long value) {

            // Setting 0 still marks the field present.
            inodeNumber_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }

        /**
         * <code>optional uint64 inode_number = 11;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearInodeNumber() {
            // Clears presence and zeroes the value.
            bitField0_ = (bitField0_ & ~0x00000400);
            inodeNumber_ = 0L;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Replaces the whole unknown field set; the override only narrows the return type.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Combines the given unknown fields with those already held; the override only narrows
            // the return type.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry)
    }

    // @@protoc_insertion_point(class_scope:com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry)
    private static final WalkDirectoryEntry DEFAULT_INSTANCE =
            new WalkDirectoryEntry();

    /**
     * Shared empty instance; builder and merge code compare against it by identity to skip
     * needless work.
     */
    public static WalkDirectoryEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses by filling a fresh Builder and calling buildPartial, so the check that build performs
     * is skipped; every failure path attaches what was parsed so far to the exception through
     * setUnfinishedMessage.
     */
    private static final com.google.protobuf.Parser<WalkDirectoryEntry>
            PARSER = new com.google.protobuf.AbstractParser<WalkDirectoryEntry>() {
        @Override
        public WalkDirectoryEntry parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // Parse errors keep their type and gain the partially built message.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // Converted so callers only have to handle InvalidProtocolBufferException.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped so callers still see
                // InvalidProtocolBufferException carrying the partial message.
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<WalkDirectoryEntry> parser() {
        // The same parser instance backs every static parseFrom overload.
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<WalkDirectoryEntry> getParserForType() {
        // Lets code that holds only a message instance find its parser.
        return PARSER;
    }

    @Override
    public WalkDirectoryEntry getDefaultInstanceForType() {
        // Same shared empty instance as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
