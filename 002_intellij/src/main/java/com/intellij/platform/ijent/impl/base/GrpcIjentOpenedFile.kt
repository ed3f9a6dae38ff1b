/*
 * Wraps one file opened on the remote side, named by openedFileId, and sends one gRPC request per
 * operation that carries that id, mapping each response's result case onto an EelResult. Reads
 * loop, asking for the rest of the buffer until it is full or the file ends; writes send a single
 * request and move the buffer position by the number of bytes the reply reports. When the registry
 * flag allows it and a processor was given, the payload of a read or write can travel through a
 * special channel, and the gRPC message then holds only a token. isClosed starts at the value
 * passed to create, becomes false after a successful read if it was still unknown, and becomes
 * true once close is called.
 */
package com.intellij.platform.ijent.impl.base

import java.util.concurrent.atomic.AtomicLong
import com.google.protobuf.ByteString
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentRegistry
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.ReadResponse
import com.intellij.platform.ijent.impl.proto.SeekResponse
import com.intellij.platform.ijent.impl.proto.SeekWhence
import com.intellij.platform.ijent.impl.proto.TruncateResponse
import com.intellij.platform.ijent.impl.proto.WriteResponse
import com.intellij.platform.ijent.impl.proto.closeFileRequest
import com.intellij.platform.ijent.impl.proto.readRequest
import com.intellij.platform.ijent.impl.proto.seekRequest
import com.intellij.platform.ijent.impl.proto.truncateRequest
import com.intellij.platform.ijent.impl.proto.writeRequest
import java.nio.ByteBuffer

private const val SPECIAL_CHANNEL_THRESHOLD = 4096

/**
 * Counter shared by the whole process, starting at zero; AtomicLong lets concurrent callers change
 * it without a lock.
 */
val legacyTokenCounter = AtomicLong(0)

/**
 * The constructor is private; instances come only from the companion's create.
 */
class GrpcIjentOpenedFile private constructor(
  private val coroutineScope: IjentScope,
  val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
  private val openedFileId: Long,
  override val path: EelPath,
  initialIsClosed: Boolean?,
) : EelOpenedFile.ReaderWriter {

  // Has three states: null means unknown, false means a read has succeeded, and true means close
  // has been called. Only this class changes it.
  override var isClosed: Boolean? = initialIsClosed
    private set

  // The special channel is used only when the registry permits it.
  private val specialRequestProcessor =
    if (IjentRegistry.getInstance().isEnabled("ijent.permit.special.channel")) {
      // Decided once at construction, so changing the registry flag later has no effect on
      // instances that already exist.
      specialRequestProcessor
    }
    else {
      null
    }

  // Collects data into buf over several requests and keeps a running total. For example, with
  // 1,000,000 bytes remaining and no special channel, the first request asks for 786432 bytes; if
  // they all arrive, the next asks for 213568, and once buf is full the total of 1,000,000 is
  // returned. A reply of zero bytes ends the loop early.
  private suspend fun readInternal(
    buf: ByteBuffer,
    position: Long?,
    totallyRead: Int,
  ): EelResult<ReadResult, EelOpenedFile.Reader.ReadError> {
    // Shadowed as vars so each pass of the loop can update the buffer, the offset and the total.
    @Suppress("NAME_SHADOWING") var buf = buf
    @Suppress("NAME_SHADOWING") var position = position
    @Suppress("NAME_SHADOWING") var totallyRead = totallyRead

    while (true) {
      // Also covers a buffer that is empty on entry: it returns zero bytes read without sending
      // any request.
      if (buf.remaining() == 0) {
        return EelFsResultImpl.Ok(ReadResult.fromNumberOfReadBytes(totallyRead))
      }
      val readResponse: ReadResponse =
        wrapGrpcErrors(coroutineScope) {
          ijentStub.read(readRequest {
            this.openedFileId = this@GrpcIjentOpenedFile.openedFileId
            // The requested size is never zero thanks to the check above.
            // Without the special channel, a single request carries at most 768 KiB.
            this.size = buf.remaining().coerceAtMost(
              if (specialRequestProcessor != null) Int.MAX_VALUE else 786432
            )
            if (position != null) {
              this.position = position
            }
            permitSpecialChannel = specialRequestProcessor != null
          })
        }
      when (readResponse.resultCase) {
        ReadResponse.ResultCase.DATA -> {
          val numberOfReadBytes: Int = readResponse.data.size()

          // The condition to EOF.
          if (numberOfReadBytes == 0) {
            // EOF is reported only if nothing was read during this call; otherwise the bytes
            // already collected are returned and the next call will see EOF.
            if (totallyRead == 0) {
              isClosed = isClosed ?: false
              return EelFsResultImpl.Ok(ReadResult.EOF)
            }
            else {
              return EelFsResultImpl.Ok(ReadResult.fromNumberOfReadBytes(totallyRead))
            }
          }

          // A successful read means the file is open, unless its state is already known.
          isClosed = isClosed ?: false

          // ByteString.copyTo moves buf's position forward by the number of bytes copied, which
          // shrinks remaining() for the next request.
          readResponse.data.copyTo(buf)
          // Advanced only for positional reads; a null position stays null, so the request keeps
          // leaving the position field unset.
          position = position?.plus(numberOfReadBytes)
          totallyRead += numberOfReadBytes
        }

        ReadResponse.ResultCase.SPECIAL_ID -> {
          // A reply that names a special channel ends the loop; the returned count is the number
          // of bytes that channel delivered into buf.
          return EelFsResultImpl.Ok(readFromSpecialChannel(readResponse.specialId, buf))
        }

        ReadResponse.ResultCase.INVALID_VALUE ->
          return EelFsResultImpl.Error(EelFsResultImpl.InvalidValue(path, "Invalid argument"))
        ReadResponse.ResultCase.FILE_NOT_OPENED ->
          return EelFsResultImpl.Error(EelFsResultImpl.UnknownFile(path, "File not opened"))
        ReadResponse.ResultCase.OTHER ->
          return EelFsResultImpl.Error(EelFsResultImpl.Other(path, readResponse.other))
        // error() throws IllegalStateException rather than returning a result.
        ReadResponse.ResultCase.RESULT_NOT_SET ->
          error("Result not set")
      }
    }
  }

  // The require both checks the precondition and smart-casts the processor to non-null. The count
  // is the drop in buf.remaining(): for example, 4096 before and 96 after gives 4000 bytes.
  private suspend fun readFromSpecialChannel(specialToken: Long, buf: ByteBuffer): ReadResult {
    require(specialRequestProcessor != null) {
      "Special request processor was permitted earlier"
    }

    val positionBeforeReading = buf.remaining()
    specialRequestProcessor.receiveSpecial(specialToken, buf)
    val numberOfReadBytes = positionBeforeReading - buf.remaining()
    return ReadResult.fromNumberOfReadBytes(numberOfReadBytes)
  }


  // Reads at an explicit file offset, which then moves forward across the loop's requests.
  override suspend fun read(
    buf: ByteBuffer,
    offset: Long,
  ): EelResult<ReadResult, EelOpenedFile.Reader.ReadError> =
    readInternal(buf, offset, 0)

  // With a null position no offset is sent, and the read continues from where the remote file
  // currently stands.
  override suspend fun read(buf: ByteBuffer): EelResult<ReadResult, EelOpenedFile.Reader.ReadError> =
    readInternal(buf, null, 0)

  override suspend fun write(buf: ByteBuffer): EelResult<Int, EelOpenedFile.Writer.WriteError> =
    writeInternal(buf, null)

  override suspend fun write(buf: ByteBuffer, pos: Long): EelResult<Int, EelOpenedFile.Writer.WriteError> =
    writeInternal(buf, pos)

  // Sends buf from its current position and afterwards sets the position to the start plus the
  // bytes written. For example, with start 10, 100 bytes remaining and 60 written, the position
  // ends at 70 and 40 bytes are left for the caller.
  suspend fun writeInternal(buf: ByteBuffer, position: Long?): EelResult<Int, EelOpenedFile.Writer.WriteError> {
    val initialPosition = buf.position()

    // Null when the special channel is not permitted; in that case the data travels inline in the
    // gRPC message.
    val specialToken = specialRequestProcessor?.sendSpecial(buf)

    val grpcResult =
      wrapGrpcErrors(coroutineScope) {
        ijentStub.write(writeRequest {
          openedFileId = this@GrpcIjentOpenedFile.openedFileId
          if (specialToken != null) {
            // Moves buf back to its starting position after sendSpecial, so the position update on
            // success is measured from the original start.
            buf.position(initialPosition)
            this.specialId = specialToken
          }
          else {
            // copyFrom also moves buf forward, but the success branch below sets the position
            // again, so only the reported byte count decides the final position.
            this.data = ByteString.copyFrom(buf, buf.remaining().coerceAtMost(786432))
          }
          if (position != null) {
            this.position = position
          }
        })
      }

    @Suppress("UNUSED_EXPRESSION")
    return when (grpcResult.resultCase) {
      WriteResponse.ResultCase.BYTES_WRITTEN -> {
        val w = grpcResult.bytesWritten
        buf.position(initialPosition + w)
        EelFsResultImpl.Ok(w)
      }
      WriteResponse.ResultCase.FILE_NOT_OPENED ->
        EelFsResultImpl.Error(EelFsResultImpl.UnknownFile(path, "File not opened"))
      WriteResponse.ResultCase.INVALID_VALUE ->
        EelFsResultImpl.Error(EelFsResultImpl.InvalidValue(path, "Invalid value"))
      WriteResponse.ResultCase.DISK_QUOTA_EXCEEDED ->
        TODO()
      WriteResponse.ResultCase.FILE_SIZE_EXCEEDED ->
        TODO()
      WriteResponse.ResultCase.NO_SPACE_LEFT ->
        TODO()
      WriteResponse.ResultCase.OTHER ->
        EelFsResultImpl.Error(EelFsResultImpl.Other(path, grpcResult.other))
      WriteResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }

  // The flag is set before the request goes out, so the file counts as closed even if the request
  // fails or throws.
  override suspend fun close(): EelResult<Unit, EelOpenedFile.CloseError> {
    isClosed = true

    val grpcResult = wrapGrpcErrors(coroutineScope) {
      ijentStub.closeFile(closeFileRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
      })
    }

    return if (grpcResult.hasErrorMessage()) {
      EelFsResultImpl.Error(EelFsResultImpl.Other(path, grpcResult.errorMessage ?: ""))
    }
    else {
      EelFsResultImpl.Ok(Unit)
    }
  }

  // Seeking zero bytes from the current position returns the offset without moving it; a seek
  // error is turned into an Other error that keeps its message.
  override suspend fun tell(): EelResult<Long, EelOpenedFile.TellError> =
    when (val res = seek(offset = 0, whence = EelOpenedFile.SeekWhence.CURRENT)) {
      is EelResult.Error ->
        EelFsResultImpl.Error(EelFsResultImpl.Other(path, res.error.message))
      is EelResult.Ok ->
        EelFsResultImpl.Ok(res.value)
    }

  override suspend fun seek(offset: Long, whence: EelOpenedFile.SeekWhence): EelResult<Long, EelOpenedFile.SeekError> {
    val grpcResult = wrapGrpcErrors(coroutineScope) {
      ijentStub.seek(seekRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
        this.offset = offset
        // Maps each Eel seek origin one-to-one onto the matching protobuf enum value.
        this.whence = when (whence) {
          EelOpenedFile.SeekWhence.START -> SeekWhence.START
          EelOpenedFile.SeekWhence.CURRENT -> SeekWhence.CURRENT
          EelOpenedFile.SeekWhence.END -> SeekWhence.END
        }
      })
    }

    @Suppress("UNUSED_EXPRESSION")
    return when (grpcResult.resultCase) {
      SeekResponse.ResultCase.POSITION -> EelFsResultImpl.Ok(grpcResult.position)
      SeekResponse.ResultCase.FILE_NOT_OPENED -> EelFsResultImpl.Error(EelFsResultImpl.UnknownFile(path, "File not opened"))
      SeekResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, grpcResult.other))
      SeekResponse.ResultCase.INVALID_VALUE -> EelFsResultImpl.Error(EelFsResultImpl.InvalidValue(path, grpcResult.other))
      SeekResponse.ResultCase.RESULT_NOT_SET -> error("Result not set")
    }
  }

  // Looks up file info by the opened file id instead of the path, using JUST_RESOLVE and the
  // operating system family of the path's descriptor.
  override suspend fun stat(): EelResult<EelFileInfo, EelFileSystemApi.StatError> {
    val grpcResult = doStat(coroutineScope.s, ijentStub) {
      openedFileId = this@GrpcIjentOpenedFile.openedFileId
    }
    return parseProtoStatResult(path, grpcResult, EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE, path.descriptor.osFamily)
  }

  override suspend fun flush(): EelResult<Unit, EelOpenedFile.Writer.FlushError> {
    TODO("Not yet implemented")
  }

  override suspend fun truncate(size: Long): EelResult<Unit, EelOpenedFile.Writer.TruncateError> {
    // Negative sizes are rejected here without a request: -1 gives NegativeOffset with the message
    // "Negative offset: -1".
    if (size < 0) {
      return EelFsResultImpl.Error(EelFsResultImpl.NegativeOffset(path, "Negative offset: $size"))
    }

    val grpcResult = wrapGrpcErrors(coroutineScope) {
      ijentStub.truncate(truncateRequest {
        this.openedFileId = this@GrpcIjentOpenedFile.openedFileId
        this.offset = size
      })
    }
    return when (grpcResult.resultCase) {
      TruncateResponse.ResultCase.SUCCESSFUL ->
        EelFsResultImpl.Ok(Unit)
      TruncateResponse.ResultCase.UNKNOWN_FILE ->
        EelFsResultImpl.Error(EelFsResultImpl.UnknownFile(path, "Unknown file"))
      TruncateResponse.ResultCase.OFFSET_TOO_BIG ->
        EelFsResultImpl.Error(EelFsResultImpl.OffsetTooBig(path, "Offset too big: $size"))
      TruncateResponse.ResultCase.READ_ONLY_FS ->
        EelFsResultImpl.Error(EelFsResultImpl.ReadOnlyFileSystem(path, "Read-only file system"))
      TruncateResponse.ResultCase.OTHER ->
        EelFsResultImpl.Error(EelFsResultImpl.Other(path, grpcResult.other))
      TruncateResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }

  companion object {
    /**
     * The only way to build an instance; initialIsClosed may be null when the caller doesn't know
     * whether the file is open.
     */
    internal fun create(
      coroutineScope: IjentScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      specialRequestProcessor: IjentSpecialRequestProcessor?,
      openedFileId: Long,
      path: EelPath,
      initialIsClosed: Boolean?,
    ): GrpcIjentOpenedFile =
      GrpcIjentOpenedFile(coroutineScope, ijentStub, specialRequestProcessor, openedFileId, path, initialIsClosed)
  }
}
