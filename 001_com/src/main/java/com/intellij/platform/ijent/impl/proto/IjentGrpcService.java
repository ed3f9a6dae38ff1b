/*
 * Builds and holds the protobuf file descriptor for a gRPC service schema, so that callers can get
 * it through getDescriptor. The static initializer parses the serialized descriptor data and links
 * it against the descriptors of eight companion classes, Primitives through FileWatcher. Java
 * class initialization runs that block before any static method here returns, so the descriptor is
 * ready when getDescriptor is first called. The two registerAllExtensions overloads let a caller
 * offer an extension registry. The lite overload adds nothing, and the full overload forwards to
 * the lite one.
 */
package com.intellij.platform.ijent.impl.proto;

/**
 * Exposes only static members, and being final with a private constructor it can be neither
 * instantiated nor subclassed, so all of its state is the single static descriptor.
 */
public final class IjentGrpcService {
  /**
   * Private so that no instance can be created, since nothing here uses instance state.
   */
  private IjentGrpcService() {}

  /**
   * The body is empty, so passing any registry, even a shared one, leaves it exactly as it was;
   * callers can invoke this without checking what it would register.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry is a subclass of ExtensionRegistryLite, so this overload accepts the richer
   * registry type and routes it to the lite overload.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast makes Java choose the ExtensionRegistryLite overload; without it, overload
    // resolution would select this same method again and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Returns the descriptor that the static initializer stored. If building the descriptor threw
   * during class initialization, the class never finishes initializing, and calls here fail with
   * an initialization error instead of returning null.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not declared final, but the only assignment is the one in the static initializer below, so
   * after initialization it keeps the same descriptor for the life of the class.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Holds the serialized descriptor bytes as Java string pieces. The protobuf library joins the
    // pieces and treats each char, including the octal escapes, as one raw byte. The data carries
    // length prefixes, so changing any single character shifts or corrupts what follows, and any
    // change to the schema has to replace the whole array rather than patch it.
    String[] descriptorData = {
      "\n\026IjentGrpcService.proto\022\nijent_grpc\032\020Pri" +
      "mitives.proto\032\036TransportLevelManagement." +
      "proto\032\017Processes.proto\032\021ExternalCli.prot" +
      "o\032\020FileSystem.proto\032\rArchive.proto\032\rTunne" +
      "ls.proto\032\021FileWatcher.proto2\232,\n\tIjentGrp" +
      "c\022N\n\014Canonicalize\022\033.ijent_grpc.primitive" +
      "s.Path\032!.ijent_grpc.fs.CanonicalizeResul" +
      "t\022i\n\022CreateSymbolicLink\022(.ijent_grpc.fs.C" +
      "reateSymbolicLinkRequest\032).ijent_grpc.fs" +
      ".CreateSymbolicLinkResponse\022o\n\024CreateTemp" +
      "oraryEntry\022*.ijent_grpc.fs.CreateTemporar" +
      "yEntryRequest\032+.ijent_grpc.fs.CreateTempo" +
      "raryEntryResponse\022R\n\022GetRootDirectories\022\036" +
      ".ijent_grpc.primitives.Nothing\032\034.ijent_g" +
      "rpc.primitives.Paths\022J\n\013GetUserHome\022\036.ij" +
      "ent_grpc.primitives.Nothing\032\033.ijent_grpc" +
      ".primitives.Path\022\\\n\rListDirectory\022#.ijent" +
      "_grpc.fs.ListDirectoryRequest\032$.ijent_gr" +
      "pc.fs.ListDirectoryResponse0\001\022e\n\026ListDir" +
      "ectoryWithAttrs\022#.ijent_grpc.fs.ListDirec" +
      "toryRequest\032$.ijent_grpc.fs.ListDirector" +
      "yResponse0\001\022L\n\020MakeAbsolutePath\022\033.ijent_" +
      "grpc.primitives.Path\032\033.ijent_grpc.primit" +
      "ives.Path\022K\n\010SameFile\022\036.ijent_grpc.fs.Sa" +
      "meFileRequest\032\037.ijent_grpc.fs.SameFileRe" +
      "sponse\022=\n\004Stat\022\032.ijent_grpc.fs.StatReques" +
      "t\032\031.ijent_grpc.fs.StatResult\022K\n\010StatMany\022" +
      "\036.ijent_grpc.fs.StatManyRequest\032\037.ijent_" +
      "grpc.fs.StatManyResponse\022`\n\017CreateDirecto" +
      "ry\022%.ijent_grpc.fs.CreateDirectoryRequest" +
      "\032&.ijent_grpc.fs.CreateDirectoryResponse\022" +
      "E\n\006Delete\022\034.ijent_grpc.fs.DeleteRequest\032\035" +
      ".ijent_grpc.fs.DeleteResponse\022?\n\004Copy\022\032.i" +
      "jent_grpc.fs.CopyRequest\032\033.ijent_grpc.fs" +
      ".CopyResponse\022D\n\tMoveEntry\022\032.ijent_grpc.f" +
      "s.MoveRequest\032\033.ijent_grpc.fs.MoveRespon" +
      "se\022c\n\020ChangeAttributes\022&.ijent_grpc.fs.Ch" +
      "angeAttributesRequest\032\'.ijent_grpc.fs.Ch" +
      "angeAttributesResponse\022R\n\rFileStoreInfo\022\037" +
      ".ijent_grpc.fs.FileStoreRequest\032 .ijent_" +
      "grpc.fs.FileStoreResponse\022`\n\rWalkDirector" +
      "y\022#.ijent_grpc.fs.WalkDirectoryRequest\032(." +
      "ijent_grpc.fs.WalkDirectoryBatchMessage0\001" +
      "\022n\n\023PrefetchDirectories\022).ijent_grpc.fs.P" +
      "refetchDirectoriesRequest\032(.ijent_grpc.f" +
      "s.WalkDirectoryBatchMessage(\0010\001\022F\n\006Search" +
      "\022\034.ijent_grpc.fs.SearchRequest\032\032.ijent_gr" +
      "pc.fs.SearchBatch(\0010\001\022R\n\007Extract\022\".ijent_" +
      "grpc.archive.ExtractRequest\032#.ijent_grpc" +
      ".archive.ExtractResponse\022r\n\025LazyOpenFileO" +
      "peration\022+.ijent_grpc.fs.LazyOpenFileOper" +
      "ationRequest\032,.ijent_grpc.fs.LazyOpenFile" +
      "OperationResponse\022N\n\tCloseFile\022\037.ijent_gr" +
      "pc.fs.CloseFileRequest\032 .ijent_grpc.fs.C" +
      "loseFileResponse\022K\n\010OpenFile\022\036.ijent_grpc" +
      ".fs.OpenFileRequest\032\037.ijent_grpc.fs.Open" +
      "FileResponse\022?\n\004Read\022\032.ijent_grpc.fs.Read" +
      "Request\032\033.ijent_grpc.fs.ReadResponse\022?\n\004S" +
      "eek\022\032.ijent_grpc.fs.SeekRequest\032\033.ijent_g" +
      "rpc.fs.SeekResponse\022B\n\005Write\022\033.ijent_grpc" +
      ".fs.WriteRequest\032\034.ijent_grpc.fs.WriteRe" +
      "sponse\022a\n\016StreamingWrite\022$.ijent_grpc.fs" +
      ".StreamingWriteMessage\032%.ijent_grpc.fs.St" +
      "reamingWriteResponse(\0010\001\022Y\n\rStreamingRead" +
      "\022#.ijent_grpc.fs.StreamingReadRequest\032!.i" +
      "jent_grpc.fs.StreamingReadChunk0\001\022K\n\010Trun" +
      "cate\022\036.ijent_grpc.fs.TruncateRequest\032\037.ij" +
      "ent_grpc.fs.TruncateResponse\022N\n\020Interrupt" +
      "Process\022\032.ijent_grpc.primitives.Pid\032\036.ije" +
      "nt_grpc.primitives.Nothing\022I\n\013KillProcess" +
      "\022\032.ijent_grpc.primitives.Pid\032\036.ijent_grpc" +
      ".primitives.Nothing\022R\n\tResizePty\022!.ijent_" +
      "grpc.exec.ResizePtyRequest\032\".ijent_grpc." +
      "exec.ResizePtyResponse\022Z\n\014StartProcess\022!." +
      "ijent_grpc.exec.MessageToProcess\032#.ijent_" +
      "grpc.exec.MessageFromProcess(\0010\001\022^\n\023Attac" +
      "hProcessStdout\022\032.ijent_grpc.primitives.Pi" +
      "d\032).ijent_grpc.exec.MessageFromProcessSt" +
      "ream0\001\022^\n\023AttachProcessStderr\022\032.ijent_gr" +
      "pc.primitives.Pid\032).ijent_grpc.exec.Messa" +
      "geFromProcessStream0\001\022T\n\016SendUnixSignal\022\"" +
      ".ijent_grpc.exec.UnixSignalRequest\032\036.ijen" +
      "t_grpc.primitives.Nothing\022M\n\rListProcesse" +
      "s\022\036.ijent_grpc.primitives.Nothing\032\034.ijent" +
      "_grpc.exec.ProcessList\022a\n\016GetProcessInfo\022" +
      "&.ijent_grpc.exec.GetProcessInfoRequest\032" +
      "\'.ijent_grpc.exec.GetProcessInfoResponse\022" +
      "p\n\023GetProcessArguments\022+.ijent_grpc.exec" +
      ".GetProcessArgumentsRequest\032,.ijent_grpc" +
      ".exec.GetProcessArgumentsResponse\022v\n\025Term" +
      "inateProcessByPid\022-.ijent_grpc.exec.Termi" +
      "nateProcessByPidRequest\032..ijent_grpc.exec" +
      ".TerminateProcessByPidResponse\022g\n\020KillPro" +
      "cessByPid\022(.ijent_grpc.exec.KillProcessBy" +
      "PidRequest\032).ijent_grpc.exec.KillProcessB" +
      "yPidResponse\022m\n\022ListenOnUnixSocket\022(.ijen" +
      "t_grpc.tunnels.ListenOnUnixSocketIn\032).ij" +
      "ent_grpc.tunnels.ListenOnUnixSocketOut(\001" +
      "0\001\022]\n\020ForwardLocalPort\022!.ijent_grpc.tunn" +
      "els.ClientRequest\032\".ijent_grpc.tunnels.C" +
      "lientResponse(\0010\001\022^\n\021ForwardRemotePort\022!" +
      ".ijent_grpc.tunnels.ServerRequest\032\".ijent" +
      "_grpc.tunnels.ServerResponse(\0010\001\022j\n\024Enabl" +
      "eVirtualSockets\022\036.ijent_grpc.primitives.N" +
      "othing\0322.ijent_grpc.transport.EnableVirt" +
      "ualSocketsResponse\022d\n\021EnableUnixSockets\022" +
      "\036.ijent_grpc.primitives.Nothing\032/.ijent_" +
      "grpc.transport.EnableUnixSocketsResponse" +
      "\022T\n\tIjentInfo\022\036.ijent_grpc.primitives.Not" +
      "hing\032\'.ijent_grpc.transport.IjentInfoResp" +
      "onse\022d\n\017GetEnvVariables\022\'.ijent_grpc.exec" +
      ".GetEnvVariablesRequest\032(.ijent_grpc.exec" +
      ".GetEnvVariablesResponse\022P\n\021GetUserLoginS" +
      "hell\022\036.ijent_grpc.primitives.Nothing\032\033.ij" +
      "ent_grpc.primitives.Path\022T\n\rFindExeInPath" +
      "\022%.ijent_grpc.exec.FindExeInPathRequest\032" +
      "\034.ijent_grpc.primitives.Paths\022|\n\021CreateEx" +
      "ternalCli\0221.ijent_grpc.external_cli.Creat" +
      "eExternalCliRequest\0322.ijent_grpc.externa" +
      "l_cli.CreateExternalCliResponse0\001\022d\n\021Dele" +
      "teExternalCli\022\033.ijent_grpc.primitives.Pat" +
      "h\0322.ijent_grpc.external_cli.DeleteExterna" +
      "lCliResponse\022y\n\023AttachToExternalCli\022-.ije" +
      "nt_grpc.external_cli.MessageToExternalCli" +
      "\032/.ijent_grpc.external_cli.MessageFromExt" +
      "ernalCli(\0010\001\022Q\n\010LogLevel\022%.ijent_grpc.tran" +
      "sport.LogLevelRequest\032\036.ijent_grpc.primi" +
      "tives.Nothing\022M\n\004Test\022!.ijent_grpc.transp" +
      "ort.TestRequest\032\".ijent_grpc.transport.T" +
      "estResponse\022e\n\027SetParentProcessToWatch\022*." +
      "ijent_grpc.transport.ParentProcessToWatch" +
      "\032\036.ijent_grpc.primitives.Nothing\022U\n\014Watch" +
      "Changes\022\036.ijent_grpc.primitives.Nothing\032#" +
      ".ijent_grpc.file_watcher.WatchEvent0\001\022\\\n\r" +
      "AddWatchRoots\022%.ijent_grpc.file_watcher.W" +
      "atchRequest\032$.ijent_grpc.file_watcher.Wa" +
      "tchResult\022Z\n\007Unwatch\022\'.ijent_grpc.file_w" +
      "atcher.UnwatchRequest\032&.ijent_grpc.file_" +
      "watcher.UnwatchResult\022t\n\021AcknowledgeStre" +
      "am\022..ijent_grpc.transport.AcknowledgeStre" +
      "amRequest\032/.ijent_grpc.transport.Acknowl" +
      "edgeStreamResponse\022c\n\021CloseClientStream\022." +
      ".ijent_grpc.transport.CloseClientStreamRe" +
      "quest\032\036.ijent_grpc.primitives.NothingB<\n&" +
      "com.intellij.platform.ijent.impl.protoB\020I" +
      "jentGrpcServiceP\001b\006proto3"
    };
    // Parses the joined bytes into a FileDescriptor and resolves the type names it references
    // against the dependency descriptors passed in the array. Each getDescriptor call in that
    // array runs before the build starts, which forces the dependency classes to initialize first.
    // Any exception raised here aborts this class's static initialization, so every later use of
    // the class fails instead of returning a partly built descriptor.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.TransportLevelManagement.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Processes.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.ExternalCli.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Archive.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor(),
          com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor(),
        });
    // Touches each dependency class so that its static initialization has completed by the time
    // this class's initialization ends; the returned descriptors are discarded because the array
    // above already supplied them to the build.
    com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
    com.intellij.platform.ijent.impl.proto.TransportLevelManagement.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Processes.getDescriptor();
    com.intellij.platform.ijent.impl.proto.ExternalCli.getDescriptor();
    com.intellij.platform.ijent.impl.proto.FileSystem.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Archive.getDescriptor();
    com.intellij.platform.ijent.impl.proto.Tunnels.getDescriptor();
    com.intellij.platform.ijent.impl.proto.FileWatcher.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
