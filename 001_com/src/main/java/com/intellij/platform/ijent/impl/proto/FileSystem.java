/*
 * Builds, once per class load, the protobuf descriptors for the messages named in its fields: file
 * open, read, write, seek, stat, copy, move, delete, directory walk, search and streaming requests
 * and their results. The static block parses the embedded serialized descriptor and links it to
 * the Primitives and Empty descriptors. It then reads the message types one by one from
 * getMessageTypes() by index and wraps each in a FieldAccessorTable that ties camel-case names to
 * reflective accessors. The descriptor and table fields are package-private and final, set only in
 * that block, and each index and name array must match the parsed file's order.
 */
package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * All state is static and is filled by the static block during class initialization; the private
 * constructor below keeps instances from being made.
 */
public final class FileSystem {
  /**
   * Private and empty, so the class is used only through its static members.
   */
  private FileSystem() {
  }

  /**
   * Registers nothing because the body is empty, so the registry comes back unchanged and a null
   * argument raises no error.
   */
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }

  /**
   * Takes the full registry type and likewise registers nothing, since all it does is forward to
   * the lite overload.
   */
  public static void registerAllExtensions(
          ExtensionRegistry registry) {
    // The cast makes overload resolution pick the ExtensionRegistryLite version; without it the
    // call would pick this same method again and recurse until the stack overflows.
    registerAllExtensions(
            (ExtensionRegistryLite) registry);
  }

  /**
   * Returns the file descriptor parsed in the static block; every message descriptor field below
   * was read from this one object by index.
   */
  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }

  /**
   * Not final because it is assigned inside the static block and not at declaration; it is private
   * and written only there, so once class initialization finishes it never changes.
   */
  private static  Descriptors.FileDescriptor
          descriptor;
  /**
   * Message descriptor for index 0 of getMessageTypes(); like every descriptor field here it is
   * final, assigned once in the static block, and followed by the accessor table built from it.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CanonicalizeResult_descriptor;
  /**
   * Built from only the descriptor and a name array, so it is not yet tied to any message class;
   * the classes are supplied later through ensureFieldAccessorsInitialized, and only then does
   * reflection look up the accessor methods.
   */
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CanonicalizeResult_fieldAccessorTable;
  /**
   * Set from get(1), the slot right after CanonicalizeResult; the symbolic-link request and
   * response sit at the adjacent indices 1 and 2.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateSymbolicLinkRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateSymbolicLinkRequest_fieldAccessorTable;
  /**
   * Holds get(2), the response half of the pair whose request is at index 1.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateSymbolicLinkResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateSymbolicLinkResponse_fieldAccessorTable;
  /**
   * Assigned get(3), the temporary-entry request.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateTemporaryEntryRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateTemporaryEntryRequest_fieldAccessorTable;
  /**
   * Assigned get(4), the response that pairs with the temporary-entry request at index 3.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateTemporaryEntryResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateTemporaryEntryResponse_fieldAccessorTable;
  /**
   * Holds get(5); its table has exactly one name.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CloseFileRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CloseFileRequest_fieldAccessorTable;
  /**
   * Holds get(6); like the close request just before it, its table carries a single name.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CloseFileResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CloseFileResponse_fieldAccessorTable;
  /**
   * Taken from index 7; its table pairs an Error name with a Path name.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ErrnoMessageWithPath_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ErrnoMessageWithPath_fieldAccessorTable;
  /**
   * Index 8, the POSIX permission message, with three names in its table.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_PosixPermissions_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_PosixPermissions_fieldAccessorTable;
  /**
   * Index 9, the Windows counterpart of index 8, with two names in its table.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WindowsPermissions_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WindowsPermissions_fieldAccessorTable;
  /**
   * Index 10; with thirteen names its table ties for the largest in this class, alongside the
   * walk-directory entry at index 55.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileInfo_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileInfo_fieldAccessorTable;
  /**
   * Index 11, read right after FileInfo; its table has two inode names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_PosixFileIdentity_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_PosixFileIdentity_fieldAccessorTable;
  /**
   * Index 12; its table has three names, the volume serial first.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WindowsFileIdentity_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WindowsFileIdentity_fieldAccessorTable;
  /**
   * Index 13; two names, the whole-second part before the nanosecond part.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_TimeFromEpoch_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_TimeFromEpoch_fieldAccessorTable;
  /**
   * Index 14; its table pairs a Name with a FileInfo entry.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileInfoAndName_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileInfoAndName_fieldAccessorTable;
  /**
   * Index 15, the directory-listing request; its response descriptor follows at index 16.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ListDirectoryRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ListDirectoryRequest_fieldAccessorTable;
  /**
   * Index 16; eight names, the first two spelled the same as in FileInfoAndName's table.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ListDirectoryResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ListDirectoryResponse_fieldAccessorTable;
  /**
   * Index 17; a single name, Roots.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_PrefetchDirectoriesRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_PrefetchDirectoriesRequest_fieldAccessorTable;
  /**
   * Index 18, the first of a run of three stat-many types at indices 18, 19 and 20.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StatManyRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StatManyRequest_fieldAccessorTable;
  /**
   * Index 19, the middle of the stat-many run.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StatManyEntry_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StatManyEntry_fieldAccessorTable;
  /**
   * Index 20, closing the stat-many run with one name.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StatManyResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StatManyResponse_fieldAccessorTable;
  /**
   * Index 21, the first of the file-store trio that runs through index 23.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileStoreRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileStoreRequest_fieldAccessorTable;
  /**
   * Index 22; two space figures, total before available.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileStoreInfo_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileStoreInfo_fieldAccessorTable;
  /**
   * Index 23; six names, the file-store response.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileStoreResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileStoreResponse_fieldAccessorTable;
  /**
   * Index 24; at twelve names, its table is the largest among the request types here.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_OpenFileRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_OpenFileRequest_fieldAccessorTable;
  /**
   * Index 25; the write request, five names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WriteRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WriteRequest_fieldAccessorTable;
  /**
   * Index 26; the write response, eight names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WriteResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WriteResponse_fieldAccessorTable;
  /**
   * Index 27; the attribute-change request, five names led by Path.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ChangeAttributesRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ChangeAttributesRequest_fieldAccessorTable;
  /**
   * Index 28; the response for index 27, with six names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ChangeAttributesResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ChangeAttributesResponse_fieldAccessorTable;
  /**
   * Index 29; its table holds only DirPath.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateDirectoryRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateDirectoryRequest_fieldAccessorTable;
  /**
   * Index 30; seven names, answering the request at index 29.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CreateDirectoryResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CreateDirectoryResponse_fieldAccessorTable;
  /**
   * Index 31, the copy request.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CopyRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CopyRequest_fieldAccessorTable;
  /**
   * Index 32; at eleven names, its table is the largest among the response types.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_CopyResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_CopyResponse_fieldAccessorTable;
  /**
   * Index 33; the delete request, two names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_DeleteRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_DeleteRequest_fieldAccessorTable;
  /**
   * Index 34; seven names, answering index 33.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_DeleteResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_DeleteResponse_fieldAccessorTable;
  /**
   * Index 35; the move request, seven names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_MoveRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_MoveRequest_fieldAccessorTable;
  /**
   * Index 36; ten names, second only to the copy response among responses.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_MoveResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_MoveResponse_fieldAccessorTable;
  /**
   * Index 37; nine names, from OpenFileRequest through InnerRequest.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_LazyOpenFileOperationRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_LazyOpenFileOperationRequest_fieldAccessorTable;
  /**
   * Index 38; eight names, the response-side counterpart of index 37, with no None entry.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_LazyOpenFileOperationResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_LazyOpenFileOperationResponse_fieldAccessorTable;
  /**
   * Index 39; six names starting with OpenedFileId.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_OpenFileResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_OpenFileResponse_fieldAccessorTable;
  /**
   * Index 40; seven names, each of the first six beginning with Error.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_OpenFileErrorType_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_OpenFileErrorType_fieldAccessorTable;
  /**
   * Index 41; the read request, four names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ReadRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ReadRequest_fieldAccessorTable;
  /**
   * Index 42; the read response, seven names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_ReadResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_ReadResponse_fieldAccessorTable;
  /**
   * Index 43; four names led by EofPosition.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_AutoCloseFileInformation_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_AutoCloseFileInformation_fieldAccessorTable;
  /**
   * Index 44; two numbered path names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SameFileRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SameFileRequest_fieldAccessorTable;
  /**
   * Index 45; seven names opening with AreSame.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SameFileResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SameFileResponse_fieldAccessorTable;
  /**
   * Index 46; the seek request, three names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SeekRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SeekRequest_fieldAccessorTable;
  /**
   * Index 47; the seek response, five names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SeekResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SeekResponse_fieldAccessorTable;
  /**
   * Index 48; three names, the last of which is FileKind.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StatRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StatRequest_fieldAccessorTable;
  /**
   * Index 49; its two names are the same pair as the listing request at index 15.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_FileAsPath_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_FileAsPath_fieldAccessorTable;
  /**
   * Index 50; three names, FileInfo first.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StatResult_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StatResult_fieldAccessorTable;
  /**
   * Index 51; two names, the same pair as the first two of index 46.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_TruncateRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_TruncateRequest_fieldAccessorTable;
  /**
   * Index 52; six names for the truncate response.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_TruncateResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_TruncateResponse_fieldAccessorTable;
  /**
   * Index 53, the first of eight walk-directory types spanning indices 53 to 60.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryOptions_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryOptions_fieldAccessorTable;
  /**
   * Index 54; the walk request, two names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryRequest_fieldAccessorTable;
  /**
   * Index 55; thirteen names, as many as FileInfo's table though with different entries.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryEntry_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryEntry_fieldAccessorTable;
  /**
   * Index 56; four names, Name first.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryBatchEntry_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryBatchEntry_fieldAccessorTable;
  /**
   * Index 57; four names, the last of which is ErrorType.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryEntryError_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryEntryError_fieldAccessorTable;
  /**
   * Index 58; two names, a directory path and its entries.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryBatch_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryBatch_fieldAccessorTable;
  /**
   * Index 59; three names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryBatchMessage_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryBatchMessage_fieldAccessorTable;
  /**
   * Index 60, closing the walk-directory span with five names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_WalkDirectoryError_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_WalkDirectoryError_fieldAccessorTable;
  /**
   * Index 61, the first of seven search types through index 67.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchContentQuery_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchContentQuery_fieldAccessorTable;
  /**
   * Index 62; the search request, ten names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchRequest_fieldAccessorTable;
  /**
   * Index 63; seven names, the last of which is Reason.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchSkipped_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchSkipped_fieldAccessorTable;
  /**
   * Index 64; five names led by Path.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchHit_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchHit_fieldAccessorTable;
  /**
   * Index 65; one name, TruncatedByMaxHits.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchSummary_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchSummary_fieldAccessorTable;
  /**
   * Index 66; two names, the same as the first and last entries of index 64.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchDirectory_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchDirectory_fieldAccessorTable;
  /**
   * Index 67, closing the search span with four names.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_SearchBatch_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_SearchBatch_fieldAccessorTable;
  /**
   * Index 68, opening the run of five streaming types that ends the list.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StreamingWriteMeta_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StreamingWriteMeta_fieldAccessorTable;
  /**
   * Index 69; four names, Meta first.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StreamingWriteMessage_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StreamingWriteMessage_fieldAccessorTable;
  /**
   * Index 70; eight names led by BytesWritten.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StreamingWriteResponse_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StreamingWriteResponse_fieldAccessorTable;
  /**
   * Index 71; two names, the streaming read request.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StreamingReadRequest_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StreamingReadRequest_fieldAccessorTable;
  /**
   * Index 72, the highest index read; if the parsed file held fewer than 73 message types, get(72)
   * would throw IndexOutOfBoundsException and the class would fail to initialize.
   */
  static final Descriptors.Descriptor
          internal_static_ijent_grpc_fs_StreamingReadChunk_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_ijent_grpc_fs_StreamingReadChunk_fieldAccessorTable;

  static {
    // The serialized file descriptor, held as one array element made of concatenated string
    // literals; internalBuildGeneratedFileFrom turns the characters back into bytes and parses
    // them, so any edit to an escape changes what is parsed and can shift the indices read below.
    String[] descriptorData = {
            "\n\020FileSystem.proto\022\rijent_grpc.fs\032\020Primi" +
                    "tives.proto\032\033google/protobuf/empty.proto\"\274" +
                    "\002\n\022CanonicalizeResult\0225\n\016canonical_path\030\001" +
                    " \001(\0132\033.ijent_grpc.primitives.PathH\000\0223\n\021p" +
                    "ermission_denied\030\002 \001(\0132\026.google.protobuf" +
                    ".EmptyH\000\0225\n\023path_does_not_exist\030\003 \001(\0132\026.g" +
                    "oogle.protobuf.EmptyH\000\0227\n\025part_is_not_di" +
                    "rectory\030\004 \001(\0132\026.google.protobuf.EmptyH\000\022" +
                    "/\n\rname_too_long\030\005 \001(\0132\026.google.protobuf" +
                    ".EmptyH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n\006result\"s\n\031" +
                    "CreateSymbolicLinkRequest\022+\n\006target\030\001 \001(" +
                    "\0132\033.ijent_grpc.primitives.Path\022)\n\004link\030\002" +
                    " \001(\0132\033.ijent_grpc.primitives.Path\"\312\002\n\032Cr" +
                    "eateSymbolicLinkResponse\022)\n\007success\030\001 \001(" +
                    "\0132\026.google.protobuf.EmptyH\000\0226\n\024error_doe" +
                    "s_not_exist\030\002 \001(\0132\026.google.protobuf.Empty" +
                    "H\000\0226\n\024error_already_exists\030\003 \001(\0132\026.google" +
                    ".protobuf.EmptyH\000\0225\n\023error_not_directory\030" +
                    "\004 \001(\0132\026.google.protobuf.EmptyH\000\0229\n\027error_" +
                    "permission_denied\030\005 \001(\0132\026.google.protobu" +
                    "f.EmptyH\000\022\025\n\013error_other\030\006 \001(\tH\000B\010\n\006resu" +
                    "lt\"\242\001\n\033CreateTemporaryEntryRequest\022\016\n\006pre" +
                    "fix\030\001 \001(\t\022\016\n\006suffix\030\002 \001(\t\022\026\n\016delete_on_e" +
                    "xit\030\003 \001(\010\0225\n\020parent_directory\030\004 \001(\0132\033.ij" +
                    "ent_grpc.primitives.Path\022\024\n\014is_directory" +
                    "\030\005 \001(\010\"\226\002\n\034CreateTemporaryEntryResponse\0223" +
                    "\n\014success_path\030\001 \001(\0132\033.ijent_grpc.primit" +
                    "ives.PathH\000\022:\n\023error_not_directory\030\002 \001(\0132" +
                    "\033.ijent_grpc.primitives.PathH\000\022>\n\027error_p" +
                    "ermission_denied\030\003 \001(\0132\033.ijent_grpc.primi" +
                    "tives.PathH\000\022;\n\013error_other\030\004 \001(\0132$.ijent" +
                    "_grpc.primitives.ErrorWithPathH\000B\010\n\006resul" +
                    "t\"*\n\020CloseFileRequest\022\026\n\016opened_file_id\030\001" +
                    " \001(\004\"A\n\021CloseFileResponse\022\032\n\rerror_messag" +
                    "e\030\001 \001(\tH\000\210\001\001B\020\n\016_error_message\"u\n\024ErrnoMe" +
                    "ssageWithPath\0222\n\005error\030\001 \001(\0132#.ijent_grp" +
                    "c.primitives.ErrnoMessage\022)\n\004path\030\002 \001(\0132\033" +
                    ".ijent_grpc.primitives.Path\":\n\020PosixPermi" +
                    "ssions\022\013\n\003uid\030\001 \001(\r\022\013\n\003gid\030\002 \001(\r\022\014\n\004mask\030" +
                    "\003 \001(\r\"D\n\022WindowsPermissions\022\027\n\017file_attri" +
                    "butes\030\001 \001(\r\022\025\n\raccess_rights\030\002 \001(\r\"\354\005\n\010Fi" +
                    "leInfo\022%\n\004type\030\002 \001(\0162\027.ijent_grpc.fs.Fil" +
                    "eType\0226\n\014symlink_path\030\003 \001(\0132\033.ijent_grpc." +
                    "primitives.PathH\002\210\001\001\022\014\n\004size\030\004 \001(\004\022<\n\021pe" +
                    "rmissions_posix\030\005 \001(\0132\037.ijent_grpc.fs.Po" +
                    "sixPermissionsH\000\022@\n\023permissions_windows\030" +
                    "\006 \001(\0132!.ijent_grpc.fs.WindowsPermissionsH" +
                    "\000\022=\n\022last_modified_time\030\007 \001(\0132\034.ijent_grp" +
                    "c.fs.TimeFromEpochH\003\210\001\001\022;\n\020last_access_t" +
                    "ime\030\010 \001(\0132\034.ijent_grpc.fs.TimeFromEpochH\004" +
                    "\210\001\001\0228\n\rcreation_time\030\t \001(\0132\034.ijent_grpc.f" +
                    "s.TimeFromEpochH\005\210\001\001\022=\n\020case_sensitivity" +
                    "\030\n \001(\0162\036.ijent_grpc.fs.CaseSensitivityH\006\210" +
                    "\001\001\022:\n\016posix_identity\030\r \001(\0132 .ijent_grpc.f" +
                    "s.PosixFileIdentityH\001\022>\n\020windows_identity" +
                    "\030\016 \001(\0132\".ijent_grpc.fs.WindowsFileIdentit" +
                    "yH\001B\r\n\013permissionsB\017\n\rfile_identityB\017\n\r_s" +
                    "ymlink_pathB\025\n\023_last_modified_timeB\023\n\021_la" +
                    "st_access_timeB\020\n\016_creation_timeB\023\n\021_case" +
                    "_sensitivity\"9\n\021PosixFileIdentity\022\021\n\tinod" +
                    "e_dev\030\001 \001(\004\022\021\n\tinode_ino\030\002 \001(\004\"d\n\023Windows" +
                    "FileIdentity\022\034\n\024volume_serial_number\030\001 \001(" +
                    "\r\022\027\n\017file_index_high\030\002 \001(\r\022\026\n\016file_index" +
                    "_low\030\003 \001(\r\"/\n\rTimeFromEpoch\022\017\n\007seconds\030\001" +
                    " \001(\004\022\r\n\005nanos\030\002 \001(\r\"K\n\017FileInfoAndName\022\014" +
                    "\n\004name\030\001 \001(\t\022*\n\tfile_info\030\002 \001(\0132\027.ijent_g" +
                    "rpc.fs.FileInfo\"w\n\024ListDirectoryRequest\022)" +
                    "\n\004path\030\001 \001(\0132\033.ijent_grpc.primitives.Path" +
                    "\0224\n\016symlink_policy\030\002 \001(\0162\034.ijent_grpc.fs." +
                    "SymlinkPolicy\"\273\002\n\025ListDirectoryResponse\022\014" +
                    "\n\004name\030\001 \003(\t\0221\n\tfile_info\030\002 \003(\0132\036.ijent_" +
                    "grpc.fs.FileInfoAndName\0224\n\nerror_path\030\003 \001" +
                    "(\0132\033.ijent_grpc.primitives.PathH\001\210\001\001\022\032\n\r" +
                    "error_message\030\004 \001(\tH\002\210\001\001\022\036\n\024error_does_n" +
                    "ot_exist\030\005 \001(\010H\000\022!\n\027error_permission_deni" +
                    "ed\030\006 \001(\010H\000\022\035\n\023error_not_directory\030\007 \001(\010H" +
                    "\000B\014\n\nerror_typeB\r\n\013_error_pathB\020\n\016_error" +
                    "_message\"H\n\032PrefetchDirectoriesRequest\022*\n" +
                    "\005roots\030\001 \003(\0132\033.ijent_grpc.primitives.Path" +
                    "\"=\n\017StatManyRequest\022*\n\005paths\030\001 \003(\0132\033.ijen" +
                    "t_grpc.primitives.Path\"\236\001\n\rStatManyEntry\022" +
                    ")\n\004path\030\001 \001(\0132\033.ijent_grpc.primitives.Pat" +
                    "h\022\'\n\004stat\030\002 \001(\0132\031.ijent_grpc.fs.StatResul" +
                    "t\022.\n\006target\030\003 \001(\0132\031.ijent_grpc.fs.StatRes" +
                    "ultH\000\210\001\001B\t\n\007_target\"A\n\020StatManyResponse\022-" +
                    "\n\007entries\030\001 \003(\0132\034.ijent_grpc.fs.StatManyE" +
                    "ntry\"=\n\020FileStoreRequest\022)\n\004path\030\001 \001(\0132\033" +
                    ".ijent_grpc.primitives.Path\"=\n\rFileStoreI" +
                    "nfo\022\023\n\013total_space\030\001 \001(\004\022\027\n\017available_sp" +
                    "ace\030\002 \001(\004\"\367\001\n\021FileStoreResponse\022/\n\007succes" +
                    "s\030\001 \001(\0132\034.ijent_grpc.fs.FileStoreInfoH\000\0220\n" +
                    "\016does_not_exist\030\002 \001(\0132\026.google.protobuf.E" +
                    "mptyH\000\022/\n\rname_too_long\030\003 \001(\0132\026.google.pr" +
                    "otobuf.EmptyH\000\0223\n\021permission_denied\030\004 \001(\013" +
                    "2\026.google.protobuf.EmptyH\000\022\017\n\005other\030\005 \001(\t" +
                    "H\000B\010\n\006result\"\300\004\n\017OpenFileRequest\022)\n\004path\030" +
                    "\001 \001(\0132\033.ijent_grpc.primitives.Path\022\r\n\005wri" +
                    "te\030\002 \001(\010\022\014\n\004read\030\003 \001(\010\022\016\n\006append\030\004 \001(\010\022\020\n" +
                    "\010truncate\030\005 \001(\010\022:\n\017creation_policy\030\006 \001(\0162" +
                    "!.ijent_grpc.fs.FileCreationPolicy\022\035\n\020rea" +
                    "d_first_bytes\030\007 \001(\rH\000\210\001\001\022#\n\026permit_specia" +
                    "l_channel\030\010 \001(\010H\001\210\001\001\022-\n closeImmediatelyI" +
                    "fFileBiggerThan\030\t \001(\004H\002\210\001\001\022\026\n\016create_par" +
                    "ents\030\n \001(\010\022\036\n\021autoCloseAfterEof\030\013 \001(\010H\003\210\001\001" +
                    "\022Q\n\033auto_close_file_information\030\014 \001(\0132\'.i" +
                    "jent_grpc.fs.AutoCloseFileInformationH\004\210\001" +
                    "\001B\023\n\021_read_first_bytesB\031\n\027_permit_special" +
                    "_channelB#\n!_closeImmediatelyIfFileBigger" +
                    "ThanB\024\n\022_autoCloseAfterEofB\036\n\034_auto_close" +
                    "_file_information\"\201\001\n\014WriteRequest\022\026\n\016open" +
                    "ed_file_id\030\001 \001(\004\022\016\n\004data\030\002 \001(\014H\000\022\024\n\nspeci" +
                    "al_id\030\004 \001(\004H\000\022\025\n\010position\030\003 \001(\004H\001\210\001\001B\017\n\rma" +
                    "ybe_specialB\013\n\t_position\"\355\002\n\rWriteRespons" +
                    "e\022\027\n\rbytes_written\030\001 \001(\rH\000\0229\n\017file_not_o" +
                    "pened\030\002 \001(\0132\036.ijent_grpc.primitives.Nothi" +
                    "ngH\000\022=\n\023disk_quota_exceeded\030\003 \001(\0132\036.ijen" +
                    "t_grpc.primitives.NothingH\000\022<\n\022file_size" +
                    "_exceeded\030\004 \001(\0132\036.ijent_grpc.primitives.N" +
                    "othingH\000\0227\n\rno_space_left\030\005 \001(\0132\036.ijent_g" +
                    "rpc.primitives.NothingH\000\0227\n\rinvalid_value" +
                    "\030\006 \001(\0132\036.ijent_grpc.primitives.NothingH\000\022" +
                    "\017\n\005other\030\007 \001(\tH\000B\010\n\006result\"\224\003\n\027ChangeAttr" +
                    "ibutesRequest\022)\n\004path\030\001 \001(\0132\033.ijent_grpc" +
                    ".primitives.Path\0226\n\013access_time\030\003 \001(\0132\034.i" +
                    "jent_grpc.fs.TimeFromEpochH\000\210\001\001\022<\n\021modifi" +
                    "cation_time\030\004 \001(\0132\034.ijent_grpc.fs.TimeFro" +
                    "mEpochH\001\210\001\001\022?\n\021posix_permissions\030\005 \001(\0132\037." +
                    "ijent_grpc.fs.PosixPermissionsH\002\210\001\001\022C\n\023wi" +
                    "ndows_permissions\030\006 \001(\0132!.ijent_grpc.fs.W" +
                    "indowsPermissionsH\003\210\001\001B\016\n\014_access_timeB\024" +
                    "\n\022_modification_timeB\024\n\022_posix_permissions" +
                    "B\026\n\024_windows_permissions\"\373\001\n\030ChangeAttrib" +
                    "utesResponse\022,\n\nsuccessful\030\001 \001(\0132\026.google" +
                    ".protobuf.EmptyH\000\0223\n\021permission_denied\030\002 " +
                    "\001(\0132\026.google.protobuf.EmptyH\000\022/\n\rname_too" +
                    "_long\030\003 \001(\0132\026.google.protobuf.EmptyH\000\0220\n\016" +
                    "does_not_exist\030\004 \001(\0132\026.google.protobuf.Em" +
                    "ptyH\000\022\017\n\005other\030\005 \001(\tH\000B\010\n\006result\"G\n\026Creat" +
                    "eDirectoryRequest\022-\n\010dir_path\030\001 \001(\0132\033.ijen" +
                    "t_grpc.primitives.Path\"\340\002\n\027CreateDirector" +
                    "yResponse\0224\n\nsuccessful\030\001 \001(\0132\036.ijent_grp" +
                    "c.primitives.NothingH\000\022<\n\022dir_already_exi" +
                    "sts\030\002 \001(\0132\036.ijent_grpc.primitives.NothingH" +
                    "\000\022=\n\023file_already_exists\030\003 \001(\0132\036.ijent_gr" +
                    "pc.primitives.NothingH\000\022:\n\020parent_not_fou" +
                    "nd\030\004 \001(\0132\036.ijent_grpc.primitives.NothingH" +
                    "\000\022;\n\021permission_denied\030\005 \001(\0132\036.ijent_grpc." +
                    "primitives.NothingH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n" +
                    "\006result\"\303\001\n\013CopyRequest\022+\n\006source\030\001 \001(\0132\033" +
                    ".ijent_grpc.primitives.Path\022+\n\006target\030\002 \001" +
                    "(\0132\033.ijent_grpc.primitives.Path\022\030\n\020repla" +
                    "ce_existing\030\003 \001(\010\022*\n\"copy_directory_conte" +
                    "nt_recursively\030\004 \001(\010\022\024\n\014follow_links\030\005 \001(" +
                    "\010\"\332\004\n\014CopyResponse\0224\n\nsuccessful\030\001 \001(\0132\036" +
                    ".ijent_grpc.primitives.NothingH\000\022?\n\025sourc" +
                    "e_does_not_exist\030\002 \001(\0132\036.ijent_grpc.primi" +
                    "tives.NothingH\000\022;\n\021permission_denied\030\003 \001(" +
                    "\0132\036.ijent_grpc.primitives.NothingH\000\022:\n\020no" +
                    "t_enough_space\030\004 \001(\0132\036.ijent_grpc.primiti" +
                    "ves.NothingH\000\022D\n\032internal_file_system_err" +
                    "or\030\006 \001(\0132\036.ijent_grpc.primitives.NothingH" +
                    "\000\0227\n\rname_too_long\030\007 \001(\0132\036.ijent_grpc.pri" +
                    "mitives.NothingH\000\022?\n\025read_only_file_syste" +
                    "m\030\010 \001(\0132\036.ijent_grpc.primitives.NothingH\000" +
                    "\022?\n\025target_already_exists\030\t \001(\0132\036.ijent_gr" +
                    "pc.primitives.NothingH\000\022>\n\024target_dir_not" +
                    "_empty\030\n \001(\0132\036.ijent_grpc.primitives.Noth" +
                    "ingH\000\022\017\n\005other\030\013 \001(\tH\000B\010\n\006result\"M\n\rDelete" +
                    "Request\022)\n\004path\030\001 \001(\0132\033.ijent_grpc.primit" +
                    "ives.Path\022\021\n\trecursive\030\002 \001(\010\"\244\002\n\016DeleteRes" +
                    "ponse\022,\n\nsuccessful\030\001 \001(\0132\026.google.protob" +
                    "uf.EmptyH\000\0220\n\016does_not_exist\030\002 \001(\0132\026.googl" +
                    "e.protobuf.EmptyH\000\022/\n\rdir_not_empty\030\003 \001(\013" +
                    "2\026.google.protobuf.EmptyH\000\0223\n\021permission_" +
                    "denied\030\004 \001(\0132\026.google.protobuf.EmptyH\000\0221\n" +
                    "\017unresolved_link\030\005 \001(\0132\026.google.protobuf" +
                    ".EmptyH\000\022\017\n\005other\030\006 \001(\tH\000B\010\n\006result\"\317\002\n\013M" +
                    "oveRequest\022+\n\006source\030\001 \001(\0132\033.ijent_grpc.p" +
                    "rimitives.Path\022+\n\006target\030\002 \001(\0132\033.ijent_gr" +
                    "pc.primitives.Path\0228\n\016do_not_replace\030\004 \001(" +
                    "\0132\036.ijent_grpc.primitives.NothingH\000\022D\n\032do" +
                    "_not_replace_directories\030\005 \001(\0132\036.ijent_gr" +
                    "pc.primitives.NothingH\000\022<\n\022replace_everyt" +
                    "hing\030\006 \001(\0132\036.ijent_grpc.primitives.Nothing" +
                    "H\000\022\024\n\014follow_links\030\007 \001(\010B\022\n\020replace_exist" +
                    "ing\"\375\003\n\014MoveResponse\0224\n\nsuccessful\030\001 \001(\0132" +
                    "\036.ijent_grpc.primitives.NothingH\000\0227\n\rdoes" +
                    "_not_exit\030\002 \001(\0132\036.ijent_grpc.primitives.N" +
                    "othingH\000\022;\n\021permission_denied\030\003 \001(\0132\036.ije" +
                    "nt_grpc.primitives.NothingH\000\0227\n\rtarget_ex" +
                    "ists\030\004 \001(\0132\036.ijent_grpc.primitives.Nothing" +
                    "H\000\0227\n\rname_too_long\030\005 \001(\0132\036.ijent_grpc.pr" +
                    "imitives.NothingH\000\022?\n\025read_only_file_syst" +
                    "em\030\006 \001(\0132\036.ijent_grpc.primitives.NothingH" +
                    "\000\022;\n\021file_system_error\030\007 \001(\0132\036.ijent_grp" +
                    "c.primitives.NothingH\000\0226\n\014is_directory\030\010 " +
                    "\001(\0132\036.ijent_grpc.primitives.NothingH\000\022\017\n" +
                    "\005other\030\t \001(\tH\000B\010\n\006result\"\342\003\n\034LazyOpenFileO" +
                    "perationRequest\0229\n\021open_file_request\030\001 \001(" +
                    "\0132\036.ijent_grpc.fs.OpenFileRequest\0222\n\014read" +
                    "_request\030\002 \001(\0132\032.ijent_grpc.fs.ReadReque" +
                    "stH\000\0224\n\rwrite_request\030\003 \001(\0132\033.ijent_grpc." +
                    "fs.WriteRequestH\000\0222\n\014seek_request\030\004 \001(\0132\032" +
                    ".ijent_grpc.fs.SeekRequestH\000\0222\n\014stat_requ" +
                    "est\030\005 \001(\0132\032.ijent_grpc.fs.StatRequestH\000\022:" +
                    "\n\020truncate_request\030\006 \001(\0132\036.ijent_grpc.fs." +
                    "TruncateRequestH\000\0228\n\rclose_request\030\007 \001(\0132" +
                    "\037.ijent_grpc.fs.CloseFileRequestH\000\022.\n\004non" +
                    "e\030\010 \001(\0132\036.ijent_grpc.primitives.NothingH\000B" +
                    "\017\n\rinner_request\"\300\003\n\035LazyOpenFileOperatio" +
                    "nResponse\022;\n\022open_file_response\030\001 \001(\0132\037.i" +
                    "jent_grpc.fs.OpenFileResponse\0224\n\rread_res" +
                    "ponse\030\002 \001(\0132\033.ijent_grpc.fs.ReadResponseH" +
                    "\000\0226\n\016write_response\030\003 \001(\0132\034.ijent_grpc.fs" +
                    ".WriteResponseH\000\0224\n\rseek_response\030\004 \001(\0132\033" +
                    ".ijent_grpc.fs.SeekResponseH\000\0222\n\rstat_res" +
                    "ponse\030\005 \001(\0132\031.ijent_grpc.fs.StatResultH\000\022" +
                    "<\n\021truncate_response\030\006 \001(\0132\037.ijent_grpc.f" +
                    "s.TruncateResponseH\000\022:\n\016close_response\030\007 " +
                    "\001(\0132 .ijent_grpc.fs.CloseFileResponseH\000B\020" +
                    "\n\016inner_response\"\224\003\n\020OpenFileResponse\022\033\n" +
                    "\016opened_file_id\030\001 \001(\004H\000\210\001\001\0224\n\nerror_path\030" +
                    "\002 \001(\0132\033.ijent_grpc.primitives.PathH\001\210\001\001\022\032" +
                    "\n\rerror_message\030\003 \001(\tH\002\210\001\001\0229\n\nerror_type\030" +
                    "\004 \001(\0132 .ijent_grpc.fs.OpenFileErrorTypeH\003" +
                    "\210\001\001\022:\n\020first_data_chunk\030\005 \001(\0132\033.ijent_grp" +
                    "c.fs.ReadResponseH\004\210\001\001\022%\n\030first_data_chu" +
                    "nk_is_last\030\006 \001(\010H\005\210\001\001B\021\n\017_opened_file_id" +
                    "B\r\n\013_error_pathB\020\n\016_error_messageB\r\n\013_erro" +
                    "r_typeB\023\n\021_first_data_chunkB\033\n\031_first_dat" +
                    "a_chunk_is_last\"\351\001\n\021OpenFileErrorType\022\036\n\024" +
                    "error_does_not_exist\030\001 \001(\010H\000\022!\n\027error_per" +
                    "mission_denied\030\002 \001(\010H\000\022\035\n\023error_not_direc" +
                    "tory\030\003 \001(\010H\000\022\030\n\016error_not_file\030\004 \001(\010H\000\022\036\n" +
                    "\024error_already_exists\030\005 \001(\010H\000\022*\n error_bi" +
                    "gger_than_requested_size\030\006 \001(\010H\000B\014\n\nerror" +
                    "_type\"w\n\013ReadRequest\022\026\n\016opened_file_id\030\001 " +
                    "\001(\004\022\014\n\004size\030\002 \001(\r\022\025\n\010position\030\003 \001(\004H\000\210\001\001\022" +
                    "\036\n\026permit_special_channel\030\004 \001(\010B\013\n\t_posit" +
                    "ion\"\266\002\n\014ReadResponse\022\016\n\004data\030\001 \001(\014H\000\022\024\n\ns" +
                    "pecial_id\030\005 \001(\004H\000\0229\n\017file_not_opened\030\002 \001(" +
                    "\0132\036.ijent_grpc.primitives.NothingH\000\0227\n\rinv" +
                    "alid_value\030\003 \001(\0132\036.ijent_grpc.primitives." +
                    "NothingH\000\022\017\n\005other\030\004 \001(\tH\000\022Q\n\033auto_close" +
                    "_file_information\030\006 \001(\0132\'.ijent_grpc.fs.A" +
                    "utoCloseFileInformationH\001\210\001\001B\010\n\006resultB\036" +
                    "\n\034_auto_close_file_information\"\307\001\n\030AutoCl" +
                    "oseFileInformation\022\024\n\014eof_position\030\001 \001(\004\022" +
                    "C\n\025windows_file_identity\030\002 \001(\0132\".ijent_gr" +
                    "pc.fs.WindowsFileIdentityH\000\022?\n\023posix_file" +
                    "_identity\030\003 \001(\0132 .ijent_grpc.fs.PosixFile" +
                    "IdentityH\000B\017\n\rfile_identity\"i\n\017SameFileRe" +
                    "quest\022*\n\005path1\030\001 \001(\0132\033.ijent_grpc.primiti" +
                    "ves.Path\022*\n\005path2\030\002 \001(\0132\033.ijent_grpc.prim" +
                    "itives.Path\"\253\002\n\020SameFileResponse\022\022\n\bare_s" +
                    "ame\030\001 \001(\010H\000\0228\n\021permission_denied\030\002 \001(\0132\033.i" +
                    "jent_grpc.primitives.PathH\000\022:\n\023path_does_" +
                    "not_exist\030\003 \001(\0132\033.ijent_grpc.primitives.P" +
                    "athH\000\022<\n\025part_is_not_directory\030\004 \001(\0132\033.ij" +
                    "ent_grpc.primitives.PathH\000\0224\n\rname_too_lo" +
                    "ng\030\005 \001(\0132\033.ijent_grpc.primitives.PathH\000\022\017" +
                    "\n\005other\030\006 \001(\tH\000B\010\n\006result\"`\n\013SeekRequest\022\026" +
                    "\n\016opened_file_id\030\001 \001(\004\022\016\n\006offset\030\002 \001(\003\022)\n" +
                    "\006whence\030\003 \001(\0162\031.ijent_grpc.fs.SeekWhence\"" +
                    "\221\001\n\014SeekResponse\022\022\n\bposition\030\001 \001(\004H\000\0229\n\017f" +
                    "ile_not_opened\030\002 \001(\0132\036.ijent_grpc.primit" +
                    "ives.NothingH\000\022\027\n\rinvalid_value\030\003 \001(\tH\000\022\017" +
                    "\n\005other\030\004 \001(\tH\000B\010\n\006result\"_\n\013StatRequest\022" +
                    ")\n\004path\030\001 \001(\0132\031.ijent_grpc.fs.FileAsPathH" +
                    "\000\022\030\n\016opened_file_id\030\002 \001(\004H\000B\013\n\tfile_kind\"" +
                    "m\n\nFileAsPath\022)\n\004path\030\001 \001(\0132\033.ijent_grpc.p" +
                    "rimitives.Path\0224\n\016symlink_policy\030\002 \001(\0162\034." +
                    "ijent_grpc.fs.SymlinkPolicy\"z\n\nStatResult" +
                    "\022,\n\tfile_info\030\001 \001(\0132\027.ijent_grpc.fs.FileI" +
                    "nfoH\000\0224\n\005error\030\002 \001(\0132#.ijent_grpc.fs.Errn" +
                    "oMessageWithPathH\000B\010\n\006result\"9\n\017TruncateRe" +
                    "quest\022\026\n\016opened_file_id\030\001 \001(\004\022\016\n\006offset\030\002" +
                    " \001(\004\"\215\002\n\020TruncateResponse\0224\n\nsuccessful\030\001" +
                    " \001(\0132\036.ijent_grpc.primitives.NothingH\000\0226\n\f" +
                    "unknown_file\030\002 \001(\0132\036.ijent_grpc.primitive" +
                    "s.NothingH\000\0228\n\016offset_too_big\030\003 \001(\0132\036.ije" +
                    "nt_grpc.primitives.NothingH\000\0226\n\014read_only" +
                    "_fs\030\004 \001(\0132\036.ijent_grpc.primitives.Nothing" +
                    "H\000\022\017\n\005other\030\005 \001(\tH\000B\010\n\006result\"\316\002\n\024WalkDire" +
                    "ctoryOptions\022C\n\017traversal_order\030\001 \001(\0162*.i" +
                    "jent_grpc.fs.WalkDirectoryTraversalOrder\022" +
                    ";\n\013entry_order\030\002 \001(\0162&.ijent_grpc.fs.Walk" +
                    "DirectoryEntryOrder\022\025\n\rread_metadata\030\003 \001(" +
                    "\010\022\033\n\023yield_regular_files\030\004 \001(\010\022\026\n\016yield_" +
                    "symlinks\030\005 \001(\010\022\031\n\021yield_directories\030\006 \001(\010" +
                    "\022\036\n\026yield_other_file_types\030\007 \001(\010\022\032\n\022file_" +
                    "contents_hash\030\010 \001(\010\022\021\n\tmax_depth\030\t \001(\003\"w\n" +
                    "\024WalkDirectoryRequest\022)\n\004path\030\001 \001(\0132\033.ije" +
                    "nt_grpc.primitives.Path\0224\n\007options\030\002 \001(\0132" +
                    "#.ijent_grpc.fs.WalkDirectoryOptions\"\360\005\n\022" +
                    "WalkDirectoryEntry\022*\n\tfile_type\030\001 \001(\0162\027." +
                    "ijent_grpc.fs.FileType\022<\n\021permissions_pos" +
                    "ix\030\002 \001(\0132\037.ijent_grpc.fs.PosixPermissions" +
                    "H\000\022@\n\023permissions_windows\030\003 \001(\0132!.ijent_g" +
                    "rpc.fs.WindowsPermissionsH\000\022=\n\022last_modif" +
                    "ied_time\030\004 \001(\0132\034.ijent_grpc.fs.TimeFromEp" +
                    "ochH\001\210\001\001\022;\n\020last_access_time\030\005 \001(\0132\034.ijen" +
                    "t_grpc.fs.TimeFromEpochH\002\210\001\001\0228\n\rcreation_" +
                    "time\030\006 \001(\0132\034.ijent_grpc.fs.TimeFromEpochH" +
                    "\003\210\001\001\0226\n\014symlink_path\030\007 \001(\0132\033.ijent_grpc.pr" +
                    "imitives.PathH\004\210\001\001\022\021\n\004hash\030\010 \001(\004H\005\210\001\001\022\021\n\004" +
                    "size\030\t \001(\004H\006\210\001\001\022\031\n\014inode_device\030\n \001(\004H\007\210\001" +
                    "\001\022\031\n\014inode_number\030\013 \001(\004H\010\210\001\001\022=\n\020case_sensi" +
                    "tivity\030\014 \001(\0162\036.ijent_grpc.fs.CaseSensitiv" +
                    "ityH\t\210\001\001B\r\n\013permissionsB\025\n\023_last_modified" +
                    "_timeB\023\n\021_last_access_timeB\020\n\016_creation_ti" +
                    "meB\017\n\r_symlink_pathB\007\n\005_hashB\007\n\005_sizeB\017\n\r" +
                    "_inode_deviceB\017\n\r_inode_numberB\023\n\021_case_" +
                    "sensitivity\"\236\001\n\027WalkDirectoryBatchEntry\022\014" +
                    "\n\004name\030\001 \001(\t\0222\n\005entry\030\002 \001(\0132!.ijent_grpc." +
                    "fs.WalkDirectoryEntryH\000\0227\n\005error\030\003 \001(\0132&." +
                    "ijent_grpc.fs.WalkDirectoryEntryErrorH\000B" +
                    "\010\n\006result\"\244\001\n\027WalkDirectoryEntryError\0223\n\021" +
                    "permission_denied\030\001 \001(\0132\026.google.protobu" +
                    "f.EmptyH\000\0225\n\023path_does_not_exist\030\002 \001(\0132\026." +
                    "google.protobuf.EmptyH\000\022\017\n\005other\030\003 \001(\tH\000B" +
                    "\014\n\nerror_type\"\202\001\n\022WalkDirectoryBatch\0223\n\016d" +
                    "irectory_path\030\001 \001(\0132\033.ijent_grpc.primitiv" +
                    "es.Path\0227\n\007entries\030\002 \003(\0132&.ijent_grpc.fs." +
                    "WalkDirectoryBatchEntry\"\216\001\n\031WalkDirectory" +
                    "BatchMessage\0222\n\005batch\030\001 \001(\0132!.ijent_grpc." +
                    "fs.WalkDirectoryBatchH\000\0222\n\005error\030\002 \001(\0132!." +
                    "ijent_grpc.fs.WalkDirectoryErrorH\000B\t\n\007pay" +
                    "load\"\324\001\n\022WalkDirectoryError\0223\n\016directory_" +
                    "path\030\001 \001(\0132\033.ijent_grpc.primitives.Path\0223\n" +
                    "\021permission_denied\030\002 \001(\0132\026.google.protobu" +
                    "f.EmptyH\000\0225\n\023path_does_not_exist\030\003 \001(\0132\026." +
                    "google.protobuf.EmptyH\000\022\017\n\005other\030\004 \001(\tH\000B" +
                    "\014\n\nerror_type\"_\n\022SearchContentQuery\022\r\n\005qu" +
                    "ery\030\001 \001(\t\022\r\n\005regex\030\002 \001(\010\022\026\n\016case_sensitiv" +
                    "e\030\003 \001(\010\022\023\n\013whole_words\030\004 \001(\010\"\331\002\n\rSearchRe" +
                    "quest\022*\n\005roots\030\001 \003(\0132\033.ijent_grpc.primiti" +
                    "ves.Path\022\023\n\013name_filter\030\002 \001(\t\0227\n\007content" +
                    "\030\003 \001(\0132!.ijent_grpc.fs.SearchContentQueryH" +
                    "\000\210\001\001\022\025\n\rexclude_globs\030\004 \003(\t\022\025\n\rmax_file_s" +
                    "ize\030\005 \001(\004\022\020\n\010max_hits\030\006 \001(\004\022\031\n\021yield_direc" +
                    "tories\030\007 \001(\010\022\027\n\017follow_symlinks\030\010 \001(\010\022\032\n\022" +
                    "include_name_globs\030\t \003(\t\0222\n\rexclude_paths" +
                    "\030\n \003(\0132\033.ijent_grpc.primitives.PathB\n\n\010_c" +
                    "ontent\"\361\001\n\rSearchSkipped\022)\n\004path\030\001 \001(\0132\033." +
                    "ijent_grpc.primitives.Path\022+\n\ttoo_large\030\002" +
                    " \001(\0132\026.google.protobuf.EmptyH\000\022(\n\006binary" +
                    "\030\003 \001(\0132\026.google.protobuf.EmptyH\000\022*\n\bencod" +
                    "ing\030\004 \001(\0132\026.google.protobuf.EmptyH\000\022\022\n\bio" +
                    "_error\030\005 \001(\tH\000\022\024\n\014is_directory\030\006 \001(\010B\010\n\006r" +
                    "eason\"\320\001\n\tSearchHit\022)\n\004path\030\001 \001(\0132\033.ijent" +
                    "_grpc.primitives.Path\022\023\n\013match_count\030\002 \001(" +
                    "\004\022*\n\tfile_type\030\003 \001(\0162\027.ijent_grpc.fs.File" +
                    "Type\022\026\n\016path_from_root\030\004 \001(\t\0225\n\005entry\030\005 \001" +
                    "(\0132!.ijent_grpc.fs.WalkDirectoryEntryH\000\210\001" +
                    "\001B\010\n\006_entry\".\n\rSearchSummary\022\035\n\025truncated" +
                    "_by_max_hits\030\001 \001(\010\"n\n\017SearchDirectory\022)\n\004" +
                    "path\030\001 \001(\0132\033.ijent_grpc.primitives.Path\0220" +
                    "\n\005entry\030\002 \001(\0132!.ijent_grpc.fs.WalkDirecto" +
                    "ryEntry\"\331\001\n\013SearchBatch\022&\n\004hits\030\001 \003(\0132\030.i" +
                    "jent_grpc.fs.SearchHit\022-\n\007skipped\030\002 \003(\0132\034" +
                    ".ijent_grpc.fs.SearchSkipped\0222\n\007summary\030" +
                    "\003 \001(\0132\034.ijent_grpc.fs.SearchSummaryH\000\210\001\001\022" +
                    "3\n\013directories\030\004 \003(\0132\036.ijent_grpc.fs.Sea" +
                    "rchDirectoryB\n\n\010_summary\"\265\001\n\022StreamingWri" +
                    "teMeta\022)\n\004path\030\001 \001(\0132\033.ijent_grpc.primiti" +
                    "ves.Path\022\016\n\006append\030\002 \001(\010\022\020\n\010truncate\030\003 \001" +
                    "(\010\022:\n\017creation_policy\030\004 \001(\0162!.ijent_grpc." +
                    "fs.FileCreationPolicy\022\026\n\016create_parents\030\005" +
                    " \001(\010\"|\n\025StreamingWriteMessage\0221\n\004meta\030\001 \001" +
                    "(\0132!.ijent_grpc.fs.StreamingWriteMetaH\000\022\017" +
                    "\n\005chunk\030\002 \001(\014H\000\022\024\n\nspecial_id\030\003 \001(\004H\000B\t\n\007" +
                    "message\"\332\002\n\026StreamingWriteResponse\022\027\n\rbyte" +
                    "s_written\030\001 \001(\004H\000\0226\n\024error_does_not_exist" +
                    "\030\002 \001(\0132\026.google.protobuf.EmptyH\000\0226\n\024error" +
                    "_already_exists\030\003 \001(\0132\026.google.protobuf.E" +
                    "mptyH\000\0229\n\027error_permission_denied\030\004 \001(\0132\026." +
                    "google.protobuf.EmptyH\000\0220\n\016error_not_file" +
                    "\030\005 \001(\0132\026.google.protobuf.EmptyH\000\022/\n\rno_sp" +
                    "ace_left\030\006 \001(\0132\026.google.protobuf.EmptyH\000\022" +
                    "\017\n\005other\030\007 \001(\tH\000B\010\n\006result\"a\n\024StreamingRea" +
                    "dRequest\022)\n\004path\030\001 \001(\0132\033.ijent_grpc.primi" +
                    "tives.Path\022\036\n\026permit_special_channel\030\003 \001(" +
                    "\010\"\217\002\n\022StreamingReadChunk\022\022\n\nchunk_size\030\001 " +
                    "\001(\004\022\017\n\005chunk\030\002 \001(\014H\000\022\024\n\nspecial_id\030\003 \001(\004H" +
                    "\000\0226\n\024error_does_not_exist\030\004 \001(\0132\026.google." +
                    "protobuf.EmptyH\000\0229\n\027error_permission_deni" +
                    "ed\030\005 \001(\0132\026.google.protobuf.EmptyH\000\0220\n\016err" +
                    "or_not_file\030\006 \001(\0132\026.google.protobuf.Empty" +
                    "H\000\022\017\n\005other\030\007 \001(\tH\000B\010\n\006result*>\n\010FileType" +
                    "\022\t\n\005OTHER\020\000\022\r\n\tDIRECTORY\020\001\022\013\n\007REGULAR\020\002\022\013" +
                    "\n\007SYMLINK\020\003*1\n\017CaseSensitivity\022\r\n\tSENSIT" +
                    "IVE\020\000\022\017\n\013INSENSITIVE\020\001*O\n\022FileCreationPo" +
                    "licy\022\020\n\014ALLOW_CREATE\020\000\022\017\n\013ONLY_CREATE\020\001\022" +
                    "\026\n\022ONLY_OPEN_EXISTING\020\002*-\n\nSeekWhence\022\t\n" +
                    "\005START\020\000\022\013\n\007CURRENT\020\001\022\007\n\003END\020\002*M\n\rSymlink" +
                    "Policy\022\022\n\016DO_NOT_RESOLVE\020\000\022\020\n\014JUST_RESOL" +
                    "VE\020\001\022\026\n\022RESOLVE_AND_FOLLOW\020\002*/\n\033WalkDire" +
                    "ctoryTraversalOrder\022\007\n\003DFS\020\000\022\007\n\003BFS\020\001*7\n\027" +
                    "WalkDirectoryEntryOrder\022\n\n\006RANDOM\020\000\022\020\n\014A" +
                    "LPHABETICAL\020\001B*\n&com.intellij.platform.ij" +
                    "ent.impl.protoP\001b\006proto3"
    };
    // Parses the serialized data into a FileDescriptor and resolves the names it uses from outside
    // this file through the Primitives and Empty descriptors passed in; calling their
    // getDescriptor here first initializes those classes. A parse or link failure is thrown out of
    // this static block, so FileSystem fails to initialize with ExceptionInInitializerError.
    descriptor = Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new Descriptors.FileDescriptor[] {
                            com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
                            com.google.protobuf.EmptyProto.getDescriptor(),
                    });
    // Index 0 is stored as CanonicalizeResult; each later pair of assignments repeats this with
    // the next index, 1 through 72, so 73 message descriptors are read in order, and an index off
    // by one would give every field its neighbour's descriptor.
    internal_static_ijent_grpc_fs_CanonicalizeResult_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // Binds seven camel-case names to reflective accessors. When ensureFieldAccessorsInitialized
    // later receives the message and builder classes, each name is used to look up methods such as
    // getCanonicalPath, setCanonicalPath and hasCanonicalPath. Names are matched by position,
    // first to the descriptor's fields and then to its oneofs, so reordering this array would tie
    // a name to the wrong slot.
    internal_static_ijent_grpc_fs_CanonicalizeResult_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CanonicalizeResult_descriptor,
            new String[] { "CanonicalPath", "PermissionDenied", "PathDoesNotExist", "PartIsNotDirectory", "NameTooLong", "Other", "Result", });
    internal_static_ijent_grpc_fs_CreateSymbolicLinkRequest_descriptor =
            getDescriptor().getMessageTypes().get(1);
    // Target matches the first descriptor field and Link the second; swapping them would make
    // reflective get and set calls read one path while writing the other.
    internal_static_ijent_grpc_fs_CreateSymbolicLinkRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateSymbolicLinkRequest_descriptor,
            new String[] { "Target", "Link", });
    internal_static_ijent_grpc_fs_CreateSymbolicLinkResponse_descriptor =
            getDescriptor().getMessageTypes().get(2);
    // Seven names; a misspelled entry such as ErrorOther is not caught by this constructor, which
    // only stores the strings, but fails later when the accessors are first resolved.
    internal_static_ijent_grpc_fs_CreateSymbolicLinkResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateSymbolicLinkResponse_descriptor,
            new String[] { "Success", "ErrorDoesNotExist", "ErrorAlreadyExists", "ErrorNotDirectory", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_fs_CreateTemporaryEntryRequest_descriptor =
            getDescriptor().getMessageTypes().get(3);
    // DeleteOnExit is in third place, so the third descriptor field is reached through
    // getDeleteOnExit on the message and setDeleteOnExit on the builder, found by that exact
    // spelling.
    internal_static_ijent_grpc_fs_CreateTemporaryEntryRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateTemporaryEntryRequest_descriptor,
            new String[] { "Prefix", "Suffix", "DeleteOnExit", "ParentDirectory", "IsDirectory", });
    internal_static_ijent_grpc_fs_CreateTemporaryEntryResponse_descriptor =
            getDescriptor().getMessageTypes().get(4);
    // SuccessPath comes first and Result last; reflective calls such as getField on this message
    // go through these accessors, so a wrong order shows up as a wrong value at run time and not
    // as a compile error.
    internal_static_ijent_grpc_fs_CreateTemporaryEntryResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateTemporaryEntryResponse_descriptor,
            new String[] { "SuccessPath", "ErrorNotDirectory", "ErrorPermissionDenied", "ErrorOther", "Result", });
    internal_static_ijent_grpc_fs_CloseFileRequest_descriptor =
            getDescriptor().getMessageTypes().get(5);
    // A one-entry array, so the table makes a single accessor, resolved as getOpenedFileId and
    // setOpenedFileId.
    internal_static_ijent_grpc_fs_CloseFileRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CloseFileRequest_descriptor,
            new String[] { "OpenedFileId", });
    internal_static_ijent_grpc_fs_CloseFileResponse_descriptor =
            getDescriptor().getMessageTypes().get(6);
    // ErrorMessage is the only entry, looked up by that name on both the message and its builder.
    internal_static_ijent_grpc_fs_CloseFileResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CloseFileResponse_descriptor,
            new String[] { "ErrorMessage", });
    internal_static_ijent_grpc_fs_ErrnoMessageWithPath_descriptor =
            getDescriptor().getMessageTypes().get(7);
    // Error is at position 0 and Path at position 1, so reflective reads of the first field come
    // back through getError and of the second through getPath.
    internal_static_ijent_grpc_fs_ErrnoMessageWithPath_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ErrnoMessageWithPath_descriptor,
            new String[] { "Error", "Path", });
    internal_static_ijent_grpc_fs_PosixPermissions_descriptor =
            getDescriptor().getMessageTypes().get(8);
    // With three entries by position, the third descriptor field is reached through the Mask
    // accessors and the first through Uid.
    internal_static_ijent_grpc_fs_PosixPermissions_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_PosixPermissions_descriptor,
            new String[] { "Uid", "Gid", "Mask", });
    internal_static_ijent_grpc_fs_WindowsPermissions_descriptor =
            getDescriptor().getMessageTypes().get(9);
    // FileAttributes holds position 0 and AccessRights position 1; each resolves its own getter
    // and setter.
    internal_static_ijent_grpc_fs_WindowsPermissions_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WindowsPermissions_descriptor,
            new String[] { "FileAttributes", "AccessRights", });
    internal_static_ijent_grpc_fs_FileInfo_descriptor =
            getDescriptor().getMessageTypes().get(10);
    // Thirteen names, the last two being Permissions and FileIdentity after WindowsIdentity.
    // Reflection-based readers, such as the library's text and JSON printers, reach FileInfo's
    // values through these accessors, so every name must match an accessor on the message class.
    internal_static_ijent_grpc_fs_FileInfo_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileInfo_descriptor,
            new String[] { "Type", "SymlinkPath", "Size", "PermissionsPosix", "PermissionsWindows", "LastModifiedTime", "LastAccessTime", "CreationTime", "CaseSensitivity", "PosixIdentity", "WindowsIdentity", "Permissions", "FileIdentity", });
    internal_static_ijent_grpc_fs_PosixFileIdentity_descriptor =
            getDescriptor().getMessageTypes().get(11);
    // InodeDev is at position 0 and InodeIno at position 1; both are resolved lazily, the first
    // time the message class ensures its accessors.
    internal_static_ijent_grpc_fs_PosixFileIdentity_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_PosixFileIdentity_descriptor,
            new String[] { "InodeDev", "InodeIno", });
    internal_static_ijent_grpc_fs_WindowsFileIdentity_descriptor =
            getDescriptor().getMessageTypes().get(12);
    // FileIndexHigh and FileIndexLow are two separate entries, at positions 1 and 2, so each gets
    // its own accessor after VolumeSerialNumber.
    internal_static_ijent_grpc_fs_WindowsFileIdentity_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WindowsFileIdentity_descriptor,
            new String[] { "VolumeSerialNumber", "FileIndexHigh", "FileIndexLow", });
    internal_static_ijent_grpc_fs_TimeFromEpoch_descriptor =
            getDescriptor().getMessageTypes().get(13);
    // Seconds is at position 0 and Nanos at position 1, each resolved through methods of exactly
    // those names.
    internal_static_ijent_grpc_fs_TimeFromEpoch_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_TimeFromEpoch_descriptor,
            new String[] { "Seconds", "Nanos", });
    internal_static_ijent_grpc_fs_FileInfoAndName_descriptor =
            getDescriptor().getMessageTypes().get(14);
    // Name and FileInfo also open ListDirectoryResponse's table at index 16, but each table
    // resolves them on its own message class, so the two never share accessors.
    internal_static_ijent_grpc_fs_FileInfoAndName_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileInfoAndName_descriptor,
            new String[] { "Name", "FileInfo", });
    internal_static_ijent_grpc_fs_ListDirectoryRequest_descriptor =
            getDescriptor().getMessageTypes().get(15);
    // Path and SymlinkPolicy; FileAsPath's table at index 49 uses the same pair, again bound to
    // its own class.
    internal_static_ijent_grpc_fs_ListDirectoryRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ListDirectoryRequest_descriptor,
            new String[] { "Path", "SymlinkPolicy", });
    internal_static_ijent_grpc_fs_ListDirectoryResponse_descriptor =
            getDescriptor().getMessageTypes().get(16);
    // Eight names, ending with ErrorType after the three ErrorDoesNotExist, ErrorPermissionDenied
    // and ErrorNotDirectory entries; ErrorPath and ErrorMessage sit at positions 2 and 3.
    internal_static_ijent_grpc_fs_ListDirectoryResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ListDirectoryResponse_descriptor,
            new String[] { "Name", "FileInfo", "ErrorPath", "ErrorMessage", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorType", });
    internal_static_ijent_grpc_fs_PrefetchDirectoriesRequest_descriptor =
            getDescriptor().getMessageTypes().get(17);
    // Roots is the only entry, resolved on the message and builder for index 17; a class lacking
    // those methods would fail when its accessors are first built.
    internal_static_ijent_grpc_fs_PrefetchDirectoriesRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_PrefetchDirectoriesRequest_descriptor,
            new String[] { "Roots", });
    internal_static_ijent_grpc_fs_StatManyRequest_descriptor =
            getDescriptor().getMessageTypes().get(18);
    // Paths is the single entry; it is spelled differently from the Path used in many other
    // tables, so it resolves to different method names.
    internal_static_ijent_grpc_fs_StatManyRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StatManyRequest_descriptor,
            new String[] { "Paths", });
    internal_static_ijent_grpc_fs_StatManyEntry_descriptor =
            getDescriptor().getMessageTypes().get(19);
    // Path, Stat and Target by position; Target is third, so the third descriptor field of index
    // 19 is read and written through it.
    internal_static_ijent_grpc_fs_StatManyEntry_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StatManyEntry_descriptor,
            new String[] { "Path", "Stat", "Target", });
    internal_static_ijent_grpc_fs_StatManyResponse_descriptor =
            getDescriptor().getMessageTypes().get(20);
    // Entries alone; WalkDirectoryBatch at index 58 also uses the name Entries, but for its own
    // class.
    internal_static_ijent_grpc_fs_StatManyResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StatManyResponse_descriptor,
            new String[] { "Entries", });
    internal_static_ijent_grpc_fs_FileStoreRequest_descriptor =
            getDescriptor().getMessageTypes().get(21);
    // Path alone; the same name also appears in the tables for indices 7, 15, 19, 24, 27, 33, 48,
    // 49, 54, 63, 64, 66, 68 and 71, each resolved on its own class.
    internal_static_ijent_grpc_fs_FileStoreRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileStoreRequest_descriptor,
            new String[] { "Path", });
    internal_static_ijent_grpc_fs_FileStoreInfo_descriptor =
            getDescriptor().getMessageTypes().get(22);
    // TotalSpace at position 0 and AvailableSpace at position 1.
    internal_static_ijent_grpc_fs_FileStoreInfo_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileStoreInfo_descriptor,
            new String[] { "TotalSpace", "AvailableSpace", });
    internal_static_ijent_grpc_fs_FileStoreResponse_descriptor =
            getDescriptor().getMessageTypes().get(23);
    // Six names; Success is spelled as at index 2, while the tables for indices 28, 30, 32, 34, 36
    // and 52 use Successful, so the resolved method names differ between those groups.
    internal_static_ijent_grpc_fs_FileStoreResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileStoreResponse_descriptor,
            new String[] { "Success", "DoesNotExist", "NameTooLong", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_fs_OpenFileRequest_descriptor =
            getDescriptor().getMessageTypes().get(24);
    // Twelve names; a long entry such as CloseImmediatelyIfFileBiggerThan becomes method names
    // like getCloseImmediatelyIfFileBiggerThan, so the message class must use exactly that casing.
    internal_static_ijent_grpc_fs_OpenFileRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_OpenFileRequest_descriptor,
            new String[] { "Path", "Write", "Read", "Append", "Truncate", "CreationPolicy", "ReadFirstBytes", "PermitSpecialChannel", "CloseImmediatelyIfFileBiggerThan", "CreateParents", "AutoCloseAfterEof", "AutoCloseFileInformation", });
    internal_static_ijent_grpc_fs_WriteRequest_descriptor =
            getDescriptor().getMessageTypes().get(25);
    // Five names; Position comes after SpecialId by position, and MaybeSpecial ends the list.
    internal_static_ijent_grpc_fs_WriteRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WriteRequest_descriptor,
            new String[] { "OpenedFileId", "Data", "SpecialId", "Position", "MaybeSpecial", });
    internal_static_ijent_grpc_fs_WriteResponse_descriptor =
            getDescriptor().getMessageTypes().get(26);
    // Eight names from BytesWritten to Result; DiskQuotaExceeded and FileSizeExceeded are separate
    // entries at positions 2 and 3, each with its own accessor.
    internal_static_ijent_grpc_fs_WriteResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WriteResponse_descriptor,
            new String[] { "BytesWritten", "FileNotOpened", "DiskQuotaExceeded", "FileSizeExceeded", "NoSpaceLeft", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_fs_ChangeAttributesRequest_descriptor =
            getDescriptor().getMessageTypes().get(27);
    // PosixPermissions and WindowsPermissions are accessor names in this table; they resolve
    // methods on this request even though the message types at indices 8 and 9 are spelled alike.
    internal_static_ijent_grpc_fs_ChangeAttributesRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ChangeAttributesRequest_descriptor,
            new String[] { "Path", "AccessTime", "ModificationTime", "PosixPermissions", "WindowsPermissions", });
    internal_static_ijent_grpc_fs_ChangeAttributesResponse_descriptor =
            getDescriptor().getMessageTypes().get(28);
    // PermissionDenied, NameTooLong and DoesNotExist come in this order here, unlike in
    // FileStoreResponse's table, so the two tables cannot share one name array.
    internal_static_ijent_grpc_fs_ChangeAttributesResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ChangeAttributesResponse_descriptor,
            new String[] { "Successful", "PermissionDenied", "NameTooLong", "DoesNotExist", "Other", "Result", });
    internal_static_ijent_grpc_fs_CreateDirectoryRequest_descriptor =
            getDescriptor().getMessageTypes().get(29);
    // A single DirPath entry and not Path, so the resolved accessors are getDirPath and
    // setDirPath.
    internal_static_ijent_grpc_fs_CreateDirectoryRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateDirectoryRequest_descriptor,
            new String[] { "DirPath", });
    internal_static_ijent_grpc_fs_CreateDirectoryResponse_descriptor =
            getDescriptor().getMessageTypes().get(30);
    // Seven names; DirAlreadyExists and FileAlreadyExists are the neighbouring positions 1 and 2,
    // just after Successful.
    internal_static_ijent_grpc_fs_CreateDirectoryResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CreateDirectoryResponse_descriptor,
            new String[] { "Successful", "DirAlreadyExists", "FileAlreadyExists", "ParentNotFound", "PermissionDenied", "Other", "Result", });
    internal_static_ijent_grpc_fs_CopyRequest_descriptor =
            getDescriptor().getMessageTypes().get(31);
    // CopyDirectoryContentRecursively is at position 3, between ReplaceExisting and FollowLinks.
    internal_static_ijent_grpc_fs_CopyRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CopyRequest_descriptor,
            new String[] { "Source", "Target", "ReplaceExisting", "CopyDirectoryContentRecursively", "FollowLinks", });
    internal_static_ijent_grpc_fs_CopyResponse_descriptor =
            getDescriptor().getMessageTypes().get(32);
    // Eleven names, Successful through Result; dropping one entry would shift every later
    // position, for example moving Other onto the slot meant for TargetDirNotEmpty.
    internal_static_ijent_grpc_fs_CopyResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_CopyResponse_descriptor,
            new String[] { "Successful", "SourceDoesNotExist", "PermissionDenied", "NotEnoughSpace", "InternalFileSystemError", "NameTooLong", "ReadOnlyFileSystem", "TargetAlreadyExists", "TargetDirNotEmpty", "Other", "Result", });
    internal_static_ijent_grpc_fs_DeleteRequest_descriptor =
            getDescriptor().getMessageTypes().get(33);
    // Path is at position 0 and Recursive at position 1.
    internal_static_ijent_grpc_fs_DeleteRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_DeleteRequest_descriptor,
            new String[] { "Path", "Recursive", });
    internal_static_ijent_grpc_fs_DeleteResponse_descriptor =
            getDescriptor().getMessageTypes().get(34);
    // Seven names; UnresolvedLink is at position 4, just before Other.
    internal_static_ijent_grpc_fs_DeleteResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_DeleteResponse_descriptor,
            new String[] { "Successful", "DoesNotExist", "DirNotEmpty", "PermissionDenied", "UnresolvedLink", "Other", "Result", });
    internal_static_ijent_grpc_fs_MoveRequest_descriptor =
            getDescriptor().getMessageTypes().get(35);
    // ReplaceExisting is last here, after DoNotReplace, DoNotReplaceDirectories, ReplaceEverything
    // and FollowLinks, while CopyRequest's table has the same name at position 2.
    internal_static_ijent_grpc_fs_MoveRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_MoveRequest_descriptor,
            new String[] { "Source", "Target", "DoNotReplace", "DoNotReplaceDirectories", "ReplaceEverything", "FollowLinks", "ReplaceExisting", });
    internal_static_ijent_grpc_fs_MoveResponse_descriptor =
            getDescriptor().getMessageTypes().get(36);
    // Ten names; IsDirectory is at position 7, just before Other and Result.
    internal_static_ijent_grpc_fs_MoveResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_MoveResponse_descriptor,
            new String[] { "Successful", "DoesNotExit", "PermissionDenied", "TargetExists", "NameTooLong", "ReadOnlyFileSystem", "FileSystemError", "IsDirectory", "Other", "Result", });
    internal_static_ijent_grpc_fs_LazyOpenFileOperationRequest_descriptor =
            getDescriptor().getMessageTypes().get(37);
    // None is at position 7 and InnerRequest last. Each name such as OpenFileRequest yields
    // accessors on this message, not on the separate message type of that name at index 24.
    internal_static_ijent_grpc_fs_LazyOpenFileOperationRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_LazyOpenFileOperationRequest_descriptor,
            new String[] { "OpenFileRequest", "ReadRequest", "WriteRequest", "SeekRequest", "StatRequest", "TruncateRequest", "CloseRequest", "None", "InnerRequest", });
    internal_static_ijent_grpc_fs_LazyOpenFileOperationResponse_descriptor =
            getDescriptor().getMessageTypes().get(38);
    // StatResponse is an accessor name of this message, while the stat result type has its own
    // descriptor field at index 50 under the name StatResult.
    internal_static_ijent_grpc_fs_LazyOpenFileOperationResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_LazyOpenFileOperationResponse_descriptor,
            new String[] { "OpenFileResponse", "ReadResponse", "WriteResponse", "SeekResponse", "StatResponse", "TruncateResponse", "CloseResponse", "InnerResponse", });
    internal_static_ijent_grpc_fs_OpenFileResponse_descriptor =
            getDescriptor().getMessageTypes().get(39);
    // FirstDataChunk and FirstDataChunkIsLast fill the last two positions, 4 and 5.
    internal_static_ijent_grpc_fs_OpenFileResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_OpenFileResponse_descriptor,
            new String[] { "OpenedFileId", "ErrorPath", "ErrorMessage", "ErrorType", "FirstDataChunk", "FirstDataChunkIsLast", });
    internal_static_ijent_grpc_fs_OpenFileErrorType_descriptor =
            getDescriptor().getMessageTypes().get(40);
    // ErrorBiggerThanRequestedSize is at position 5, followed by ErrorType.
    internal_static_ijent_grpc_fs_OpenFileErrorType_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_OpenFileErrorType_descriptor,
            new String[] { "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotDirectory", "ErrorNotFile", "ErrorAlreadyExists", "ErrorBiggerThanRequestedSize", "ErrorType", });
    internal_static_ijent_grpc_fs_ReadRequest_descriptor =
            getDescriptor().getMessageTypes().get(41);
    // Four names; PermitSpecialChannel also appears in the tables for indices 24 and 71, each
    // resolved on its own class.
    internal_static_ijent_grpc_fs_ReadRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ReadRequest_descriptor,
            new String[] { "OpenedFileId", "Size", "Position", "PermitSpecialChannel", });
    internal_static_ijent_grpc_fs_ReadResponse_descriptor =
            getDescriptor().getMessageTypes().get(42);
    // AutoCloseFileInformation at position 5 has the same spelling as the message type at index 43
    // and as an entry in index 24's table, but here it resolves accessors of this response only.
    internal_static_ijent_grpc_fs_ReadResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_ReadResponse_descriptor,
            new String[] { "Data", "SpecialId", "FileNotOpened", "InvalidValue", "Other", "AutoCloseFileInformation", "Result", });
    internal_static_ijent_grpc_fs_AutoCloseFileInformation_descriptor =
            getDescriptor().getMessageTypes().get(43);
    // WindowsFileIdentity comes before PosixFileIdentity here, the reverse of the order of their
    // own types at indices 11 and 12; the binding follows position, not name.
    internal_static_ijent_grpc_fs_AutoCloseFileInformation_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_AutoCloseFileInformation_descriptor,
            new String[] { "EofPosition", "WindowsFileIdentity", "PosixFileIdentity", "FileIdentity", });
    internal_static_ijent_grpc_fs_SameFileRequest_descriptor =
            getDescriptor().getMessageTypes().get(44);
    // Path1 at position 0 and Path2 at position 1.
    internal_static_ijent_grpc_fs_SameFileRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SameFileRequest_descriptor,
            new String[] { "Path1", "Path2", });
    internal_static_ijent_grpc_fs_SameFileResponse_descriptor =
            getDescriptor().getMessageTypes().get(45);
    // AreSame is first; the error names that follow, PermissionDenied, PathDoesNotExist,
    // PartIsNotDirectory and NameTooLong, repeat the order of index 0's table.
    internal_static_ijent_grpc_fs_SameFileResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SameFileResponse_descriptor,
            new String[] { "AreSame", "PermissionDenied", "PathDoesNotExist", "PartIsNotDirectory", "NameTooLong", "Other", "Result", });
    internal_static_ijent_grpc_fs_SeekRequest_descriptor =
            getDescriptor().getMessageTypes().get(46);
    // Three names; Whence is at position 2, after OpenedFileId and Offset.
    internal_static_ijent_grpc_fs_SeekRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SeekRequest_descriptor,
            new String[] { "OpenedFileId", "Offset", "Whence", });
    internal_static_ijent_grpc_fs_SeekResponse_descriptor =
            getDescriptor().getMessageTypes().get(47);
    // InvalidValue is at position 2, after FileNotOpened, the same relative order as in
    // ReadResponse's table.
    internal_static_ijent_grpc_fs_SeekResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SeekResponse_descriptor,
            new String[] { "Position", "FileNotOpened", "InvalidValue", "Other", "Result", });
    internal_static_ijent_grpc_fs_StatRequest_descriptor =
            getDescriptor().getMessageTypes().get(48);
    // FileKind is last, after Path and OpenedFileId.
    internal_static_ijent_grpc_fs_StatRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StatRequest_descriptor,
            new String[] { "Path", "OpenedFileId", "FileKind", });
    internal_static_ijent_grpc_fs_FileAsPath_descriptor =
            getDescriptor().getMessageTypes().get(49);
    // SymlinkPolicy is at position 1, after Path.
    internal_static_ijent_grpc_fs_FileAsPath_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_FileAsPath_descriptor,
            new String[] { "Path", "SymlinkPolicy", });
    internal_static_ijent_grpc_fs_StatResult_descriptor =
            getDescriptor().getMessageTypes().get(50);
    // The Error entry here resolves on this class and is separate from the Error entry at index 7.
    internal_static_ijent_grpc_fs_StatResult_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StatResult_descriptor,
            new String[] { "FileInfo", "Error", "Result", });
    internal_static_ijent_grpc_fs_TruncateRequest_descriptor =
            getDescriptor().getMessageTypes().get(51);
    // OpenedFileId at position 0 and Offset at position 1.
    internal_static_ijent_grpc_fs_TruncateRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_TruncateRequest_descriptor,
            new String[] { "OpenedFileId", "Offset", });
    internal_static_ijent_grpc_fs_TruncateResponse_descriptor =
            getDescriptor().getMessageTypes().get(52);
    // ReadOnlyFs is spelled differently from the ReadOnlyFileSystem entries at indices 32 and 36,
    // so it resolves to different method names.
    internal_static_ijent_grpc_fs_TruncateResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_TruncateResponse_descriptor,
            new String[] { "Successful", "UnknownFile", "OffsetTooBig", "ReadOnlyFs", "Other", "Result", });
    internal_static_ijent_grpc_fs_WalkDirectoryOptions_descriptor =
            getDescriptor().getMessageTypes().get(53);
    // Nine names; the four Yield entries fill positions 3 to 6 and MaxDepth is last.
    internal_static_ijent_grpc_fs_WalkDirectoryOptions_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryOptions_descriptor,
            new String[] { "TraversalOrder", "EntryOrder", "ReadMetadata", "YieldRegularFiles", "YieldSymlinks", "YieldDirectories", "YieldOtherFileTypes", "FileContentsHash", "MaxDepth", });
    internal_static_ijent_grpc_fs_WalkDirectoryRequest_descriptor =
            getDescriptor().getMessageTypes().get(54);
    // Path at position 0 and Options at position 1.
    internal_static_ijent_grpc_fs_WalkDirectoryRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryRequest_descriptor,
            new String[] { "Path", "Options", });
    internal_static_ijent_grpc_fs_WalkDirectoryEntry_descriptor =
            getDescriptor().getMessageTypes().get(55);
    // InodeDevice and InodeNumber are spelled differently from InodeDev and InodeIno at index 11,
    // and Permissions closes the list.
    internal_static_ijent_grpc_fs_WalkDirectoryEntry_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryEntry_descriptor,
            new String[] { "FileType", "PermissionsPosix", "PermissionsWindows", "LastModifiedTime", "LastAccessTime", "CreationTime", "SymlinkPath", "Hash", "Size", "InodeDevice", "InodeNumber", "CaseSensitivity", "Permissions", });
    internal_static_ijent_grpc_fs_WalkDirectoryBatchEntry_descriptor =
            getDescriptor().getMessageTypes().get(56);
    // Name, Entry, Error and Result, at positions 0 through 3.
    internal_static_ijent_grpc_fs_WalkDirectoryBatchEntry_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryBatchEntry_descriptor,
            new String[] { "Name", "Entry", "Error", "Result", });
    internal_static_ijent_grpc_fs_WalkDirectoryEntryError_descriptor =
            getDescriptor().getMessageTypes().get(57);
    // The same sequence PermissionDenied, PathDoesNotExist, Other, ErrorType follows DirectoryPath
    // in index 60's table.
    internal_static_ijent_grpc_fs_WalkDirectoryEntryError_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryEntryError_descriptor,
            new String[] { "PermissionDenied", "PathDoesNotExist", "Other", "ErrorType", });
    internal_static_ijent_grpc_fs_WalkDirectoryBatch_descriptor =
            getDescriptor().getMessageTypes().get(58);
    // DirectoryPath at position 0 and Entries at position 1.
    internal_static_ijent_grpc_fs_WalkDirectoryBatch_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryBatch_descriptor,
            new String[] { "DirectoryPath", "Entries", });
    internal_static_ijent_grpc_fs_WalkDirectoryBatchMessage_descriptor =
            getDescriptor().getMessageTypes().get(59);
    // Batch, Error and Payload, at positions 0 through 2.
    internal_static_ijent_grpc_fs_WalkDirectoryBatchMessage_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryBatchMessage_descriptor,
            new String[] { "Batch", "Error", "Payload", });
    internal_static_ijent_grpc_fs_WalkDirectoryError_descriptor =
            getDescriptor().getMessageTypes().get(60);
    // DirectoryPath is first, then the four names shared with index 57.
    internal_static_ijent_grpc_fs_WalkDirectoryError_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_WalkDirectoryError_descriptor,
            new String[] { "DirectoryPath", "PermissionDenied", "PathDoesNotExist", "Other", "ErrorType", });
    internal_static_ijent_grpc_fs_SearchContentQuery_descriptor =
            getDescriptor().getMessageTypes().get(61);
    // Query is first; Regex, CaseSensitive and WholeWords follow at positions 1 to 3.
    internal_static_ijent_grpc_fs_SearchContentQuery_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchContentQuery_descriptor,
            new String[] { "Query", "Regex", "CaseSensitive", "WholeWords", });
    internal_static_ijent_grpc_fs_SearchRequest_descriptor =
            getDescriptor().getMessageTypes().get(62);
    // ExcludeGlobs at position 3 and IncludeNameGlobs at position 8 are separate entries, and so
    // are YieldDirectories and FollowSymlinks at 6 and 7.
    internal_static_ijent_grpc_fs_SearchRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchRequest_descriptor,
            new String[] { "Roots", "NameFilter", "Content", "ExcludeGlobs", "MaxFileSize", "MaxHits", "YieldDirectories", "FollowSymlinks", "IncludeNameGlobs", "ExcludePaths", });
    internal_static_ijent_grpc_fs_SearchSkipped_descriptor =
            getDescriptor().getMessageTypes().get(63);
    // IoError is at position 4 and IsDirectory at 5, with Reason last.
    internal_static_ijent_grpc_fs_SearchSkipped_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchSkipped_descriptor,
            new String[] { "Path", "TooLarge", "Binary", "Encoding", "IoError", "IsDirectory", "Reason", });
    internal_static_ijent_grpc_fs_SearchHit_descriptor =
            getDescriptor().getMessageTypes().get(64);
    // PathFromRoot sits at position 3, between FileType and Entry.
    internal_static_ijent_grpc_fs_SearchHit_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchHit_descriptor,
            new String[] { "Path", "MatchCount", "FileType", "PathFromRoot", "Entry", });
    internal_static_ijent_grpc_fs_SearchSummary_descriptor =
            getDescriptor().getMessageTypes().get(65);
    // A single TruncatedByMaxHits entry.
    internal_static_ijent_grpc_fs_SearchSummary_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchSummary_descriptor,
            new String[] { "TruncatedByMaxHits", });
    internal_static_ijent_grpc_fs_SearchDirectory_descriptor =
            getDescriptor().getMessageTypes().get(66);
    // Path at position 0 and Entry at position 1.
    internal_static_ijent_grpc_fs_SearchDirectory_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchDirectory_descriptor,
            new String[] { "Path", "Entry", });
    internal_static_ijent_grpc_fs_SearchBatch_descriptor =
            getDescriptor().getMessageTypes().get(67);
    // Hits, Skipped, Summary and Directories at positions 0 to 3.
    internal_static_ijent_grpc_fs_SearchBatch_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_SearchBatch_descriptor,
            new String[] { "Hits", "Skipped", "Summary", "Directories", });
    internal_static_ijent_grpc_fs_StreamingWriteMeta_descriptor =
            getDescriptor().getMessageTypes().get(68);
    // Append, Truncate, CreationPolicy and CreateParents also appear in index 24's table, at
    // positions 3, 4, 5 and 9 there.
    internal_static_ijent_grpc_fs_StreamingWriteMeta_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StreamingWriteMeta_descriptor,
            new String[] { "Path", "Append", "Truncate", "CreationPolicy", "CreateParents", });
    internal_static_ijent_grpc_fs_StreamingWriteMessage_descriptor =
            getDescriptor().getMessageTypes().get(69);
    // Meta, Chunk, SpecialId and Message at positions 0 to 3.
    internal_static_ijent_grpc_fs_StreamingWriteMessage_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StreamingWriteMessage_descriptor,
            new String[] { "Meta", "Chunk", "SpecialId", "Message", });
    internal_static_ijent_grpc_fs_StreamingWriteResponse_descriptor =
            getDescriptor().getMessageTypes().get(70);
    // NoSpaceLeft at position 5 is spelled as in index 26's table.
    internal_static_ijent_grpc_fs_StreamingWriteResponse_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StreamingWriteResponse_descriptor,
            new String[] { "BytesWritten", "ErrorDoesNotExist", "ErrorAlreadyExists", "ErrorPermissionDenied", "ErrorNotFile", "NoSpaceLeft", "Other", "Result", });
    internal_static_ijent_grpc_fs_StreamingReadRequest_descriptor =
            getDescriptor().getMessageTypes().get(71);
    // Path at position 0 and PermitSpecialChannel at position 1.
    internal_static_ijent_grpc_fs_StreamingReadRequest_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StreamingReadRequest_descriptor,
            new String[] { "Path", "PermitSpecialChannel", });
    internal_static_ijent_grpc_fs_StreamingReadChunk_descriptor =
            getDescriptor().getMessageTypes().get(72);
    // ChunkSize is first; this is the last table built, so once the block passes here every final
    // field declared above has been assigned.
    internal_static_ijent_grpc_fs_StreamingReadChunk_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_ijent_grpc_fs_StreamingReadChunk_descriptor,
            new String[] { "ChunkSize", "Chunk", "SpecialId", "ErrorDoesNotExist", "ErrorPermissionDenied", "ErrorNotFile", "Other", "Result", });
    // Calls each dependency's getDescriptor once more after all tables are set up; calling a
    // static method starts that class's initialization if it has not happened yet, and the
    // returned descriptor is not kept.
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
    // Does the same for the holder class of the Empty message.
    com.google.protobuf.EmptyProto.getDescriptor();
  }

}
