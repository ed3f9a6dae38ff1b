package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class ExternalCli {
    private ExternalCli() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_ijent_grpc_external_cli_CreateExternalCliRequest_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_CreateExternalCliRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_ijent_grpc_external_cli_CreateExternalCliResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_CreateExternalCliResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_ijent_grpc_external_cli_DeleteExternalCliResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_DeleteExternalCliResponse_fieldAccessorTable;
    static final
    Descriptors.Descriptor
            internal_static_ijent_grpc_external_cli_CreateExternalCliResponseHead_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_CreateExternalCliResponseHead_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_ijent_grpc_external_cli_ExternalCliLaunch_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_ExternalCliLaunch_fieldAccessorTable;
    static final
    Descriptors.Descriptor
            internal_static_ijent_grpc_external_cli_ExternalCliLaunch_EnvEntry_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_ExternalCliLaunch_EnvEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_ijent_grpc_external_cli_MessageToExternalCli_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_MessageToExternalCli_fieldAccessorTable;
    static final
    Descriptors.Descriptor internal_static_ijent_grpc_external_cli_MessageFromExternalCli_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_ijent_grpc_external_cli_MessageFromExternalCli_fieldAccessorTable;

    static {
        String[] descriptorData = {
                "\n\u0011ExternalCli.proto\u0012\u0017ijent_grpc.external_cli\u001a\u0010Primitives."
                        + "proto\u001a\u001bgoogle/protobuf/empty.proto\"C\n\u0018CreateExternalCliRequest"
                        + "\u0012\u0013\n\u000bfile_prefix\u0018\u0001 \u0001(\t\u0012\u0012\n\nexact_name\u0018\u0002 \u0001(\t\"\u00ac"
                        + "\u0001\n\u0019CreateExternalCliResponse\u0012F\n\u0004head\u0018\u0001 \u0001(\u000b2"
                        + "6.ijent_grpc.external_cli.CreateExternalCliResponseHeadH"
                        + "\u0000\u0012<\n\u0006called\u0018\u0002 \u0001(\u000b2*.ijent_grpc.external_cli.ExternalCliLau"
                        + "nchH\u0000B\t\n\u0007message\"\u00d8\u0001\n\u0019DeleteExternalCliResponse\u0012)"
                        + "\n\u0007success\u0018\u0001 \u0001(\u000b2\u0016.google.protobuf.EmptyH\u0000\u00124\n\u0012error_"
                        + "unknown_path\u0018\u0002 \u0001(\u000b2\u0016.google.protobuf.EmptyH\u0000\u00129\n\u0017error_perm"
                        + "ission_denied\u0018\u0003 \u0001(\u000b2\u0016.google.protobuf.EmptyH\u0000\u0012\u0015\n\u000berror_othe"
                        + "r\u0018\u0004 \u0001(\tH\u0000B\b\n\u0006result\"\u00d6\u0001\n\u001dCreateExternalCliResponseHe"
                        + "ad\u0012.\n\u0007success\u0018\u0001 \u0001(\u000b2\u001b.ijent_grpc.primitives."
                        + "PathH\u0000\u0012>\n\u0017error_permission_denied\u0018\u0002 \u0001(\u000b2\u001b.ijen"
                        + "t_grpc.primitives.PathH\u0000\u0012;\n\u000berror_other\u0018\u0003 \u0001(\u000b2$."
                        + "ijent_grpc.primitives.ErrorWithPathH\u0000B\b\n\u0006result\"\u0095"
                        + "\u0002\n\u0011ExternalCliLaunch\u0012'\n\u0003pid\u0018\u0001 \u0001(\u000b2\u001a.ijent_grpc."
                        + "primitives.Pid\u0012,\n\u0007workdir\u0018\u0002 \u0001(\u000b2\u001b.ijent_grpc.p"
                        + "rimitives.Path\u0012\f\n\u0004args\u0018\u0003 \u0003(\t\u0012-\n\bexe_name\u0018\u0004 \u0001(\u000b2"
                        + "\u001b.ijent_grpc.primitives.Path\u0012@\n\u0003env\u0018\u0005 \u0003(\u000b23"
                        + ".ijent_grpc.external_cli.ExternalCliLaunch.EnvEntry\u001a*\n\bEn"
                        + "vEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u008d\u0001"
                        + "\n\u0014MessageToExternalCli\u0012,\n\u0006attach\u0018\u0002 \u0001(\u000b2\u001a.ijen"
                        + "t_grpc.primitives.PidH\u0000\u0012\u0010\n\u0006stderr\u0018\u0003 \u0001(\fH\u0000\u0012\u0010\n"
                        + "\u0006stdout\u0018\u0004 \u0001(\fH\u0000\u0012\u0018\n\u000eexit_with_code\u0018\u0005 \u0001(\u0005H\u0000B\t\n\u0007mes"
                        + "sage\"i\n\u0016MessageFromExternalCli\u0012\u000f\n\u0005stdin\u0018\u0001 \u0001(\fH\u0000\u00123\n\t"
                        + "stdin_eof\u0018\u0002 \u0001(\u000b2\u001e.ijent_grpc.primitives.NothingH\u0000B\t"
                        + "\n\u0007messageB*\n&com.intellij.platform.ijent.impl.protoP\u0001b\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                                                                               new Descriptors.FileDescriptor[]{
                                                                                       com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor(),
                                                                                       com.google.protobuf.EmptyProto.getDescriptor(),
                                                                               });
        internal_static_ijent_grpc_external_cli_CreateExternalCliRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_ijent_grpc_external_cli_CreateExternalCliRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_CreateExternalCliRequest_descriptor,
                new String[]{"FilePrefix", "ExactName",});
        internal_static_ijent_grpc_external_cli_CreateExternalCliResponse_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_ijent_grpc_external_cli_CreateExternalCliResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_CreateExternalCliResponse_descriptor,
                new String[]{"Head", "Called", "Message",});
        internal_static_ijent_grpc_external_cli_DeleteExternalCliResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_ijent_grpc_external_cli_DeleteExternalCliResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_DeleteExternalCliResponse_descriptor,
                new String[]{"Success", "ErrorUnknownPath", "ErrorPermissionDenied", "ErrorOther", "Result",});
        internal_static_ijent_grpc_external_cli_CreateExternalCliResponseHead_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_ijent_grpc_external_cli_CreateExternalCliResponseHead_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_CreateExternalCliResponseHead_descriptor,
                new String[]{"Success", "ErrorPermissionDenied", "ErrorOther", "Result",});
        internal_static_ijent_grpc_external_cli_ExternalCliLaunch_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_ijent_grpc_external_cli_ExternalCliLaunch_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_ExternalCliLaunch_descriptor,
                new String[]{"Pid", "Workdir", "Args", "ExeName", "Env",});
        internal_static_ijent_grpc_external_cli_ExternalCliLaunch_EnvEntry_descriptor =
                internal_static_ijent_grpc_external_cli_ExternalCliLaunch_descriptor.getNestedTypes().get(0);
        internal_static_ijent_grpc_external_cli_ExternalCliLaunch_EnvEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_ExternalCliLaunch_EnvEntry_descriptor,
                new String[]{"Key", "Value",});
        internal_static_ijent_grpc_external_cli_MessageToExternalCli_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_ijent_grpc_external_cli_MessageToExternalCli_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_MessageToExternalCli_descriptor,
                new String[]{"Attach", "Stderr", "Stdout", "ExitWithCode", "Message",});
        internal_static_ijent_grpc_external_cli_MessageFromExternalCli_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_ijent_grpc_external_cli_MessageFromExternalCli_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_ijent_grpc_external_cli_MessageFromExternalCli_descriptor,
                new String[]{"Stdin", "StdinEof", "Message"
                });
        com.intellij.platform.ijent.impl.proto.Primitives.getDescriptor();
        com.google.protobuf.EmptyProto.getDescriptor();
    }
}
