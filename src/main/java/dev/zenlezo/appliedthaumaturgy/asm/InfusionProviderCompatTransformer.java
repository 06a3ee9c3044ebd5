package dev.zenlezo.appliedthaumaturgy.asm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.common.FMLLog;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class InfusionProviderCompatTransformer implements IClassTransformer
{
	/**
	 * Targets are compared with transformedName, in dotted form. TRANSPORT and CRAFTING_MACHINE
	 * are internal slash names, because they go into bytecode.
	 */
	private static final String PROVIDER_TARGET = "thaumicenergistics.tile.TileInfusionProvider";
	private static final String THAUMATORIUM_TARGET = "thaumcraft.common.tiles.crafting.TileThaumatorium";
	private static final String THAUMATORIUM_TOP_TARGET = "thaumcraft.common.tiles.crafting.TileThaumatoriumTop";
	private static final String ESSENTIA_INPUT_TARGET = "thaumcraft.common.tiles.essentia.TileEssentiaInput";
	private static final String ESSENTIA_OUTPUT_TARGET = "thaumcraft.common.tiles.essentia.TileEssentiaOutput";
	private static final String TRANSPORT = "thaumcraft/api/aspects/IEssentiaTransport";
	private static final String CRAFTING_MACHINE = "appeng/api/implementations/tiles/ICraftingMachine";

	/**
	 * A forwarder calls a static method of the same name in these classes. Its descriptor is the
	 * target method's descriptor with a leading Object parameter for the instance. Nothing checks
	 * that these hook methods exist until the call first links.
	 */
	private static final String PROVIDER_HOOKS = "dev/zenlezo/appliedthaumaturgy/common/compat/InfusionProviderTransportBridge";
	private static final String THAUMATORIUM_HOOKS = "dev/zenlezo/appliedthaumaturgy/common/compat/ThaumatoriumCraftingBridge";
	private static final String TRANSFUSER_HOOKS = "dev/zenlezo/appliedthaumaturgy/common/compat/ThaumatoriumTransfuserBridge";
	private static final String DIRECT_ESSENTIA_HOOKS = "dev/zenlezo/appliedthaumaturgy/common/compat/ThaumatoriumDirectEssentiaBridge";

	/**
	 * Each name plus descriptor becomes a public method on the provider. If the interface declares
	 * a method missing from this list, calls to it fail at runtime with AbstractMethodError.
	 */
	private static final MethodSpec[] PROVIDER_METHODS = {
		new MethodSpec( "isConnectable", "(Lnet/minecraft/util/EnumFacing;)Z" ),
		new MethodSpec( "canInputFrom", "(Lnet/minecraft/util/EnumFacing;)Z" ),
		new MethodSpec( "canOutputTo", "(Lnet/minecraft/util/EnumFacing;)Z" ),
		new MethodSpec( "setSuction", "(Lthaumcraft/api/aspects/Aspect;I)V" ),
		new MethodSpec( "getSuctionType", "(Lnet/minecraft/util/EnumFacing;)Lthaumcraft/api/aspects/Aspect;" ),
		new MethodSpec( "getSuctionAmount", "(Lnet/minecraft/util/EnumFacing;)I" ),
		new MethodSpec( "takeEssentia", "(Lthaumcraft/api/aspects/Aspect;ILnet/minecraft/util/EnumFacing;)I" ),
		new MethodSpec( "addEssentia", "(Lthaumcraft/api/aspects/Aspect;ILnet/minecraft/util/EnumFacing;)I" ),
		new MethodSpec( "getEssentiaType", "(Lnet/minecraft/util/EnumFacing;)Lthaumcraft/api/aspects/Aspect;" ),
		new MethodSpec( "getEssentiaAmount", "(Lnet/minecraft/util/EnumFacing;)I" ),
		new MethodSpec( "getMinimumSuction", "()I" )
	};

	private static final MethodSpec[] THAUMATORIUM_METHODS = {
		new MethodSpec( "pushPattern", "(Lappeng/api/networking/crafting/ICraftingPatternDetails;Lnet/minecraft/inventory/InventoryCrafting;Lnet/minecraft/util/EnumFacing;)Z" ),
		new MethodSpec( "acceptsPlans", "()Z" )
	};

	@Override
	public byte[] transform( final String name, final String transformedName, byte[] basicClass )
	{
		// A null array means no class bytes were found for this name, so it is passed through
		// untouched.
		if( basicClass == null )
		{
			return basicClass;
		}

		if( PROVIDER_TARGET.equals( transformedName ) )
		{
			return addContract( basicClass, TRANSPORT, PROVIDER_METHODS, PROVIDER_HOOKS, "Infusion Provider now implements IEssentiaTransport" );
		}

		if( THAUMATORIUM_TARGET.equals( transformedName ) )
		{
			// Patches are chained so that each reparses the previous result: contract first, then
			// ejection, then the input faces, then the fill prefix.
			basicClass = addContract( basicClass, CRAFTING_MACHINE, THAUMATORIUM_METHODS, THAUMATORIUM_HOOKS, "Thaumatorium now accepts AE2 processing patterns" );
			return patchThaumatoriumDirectEssentia( patchThaumatoriumEssentiaInputs( patchThaumatoriumEjection( basicClass ) ) );
		}

		if( THAUMATORIUM_TOP_TARGET.equals( transformedName ) )
		{
			return addContract( basicClass, CRAFTING_MACHINE, THAUMATORIUM_METHODS, THAUMATORIUM_HOOKS, "Thaumatorium top now accepts AE2 processing patterns" );
		}

		if( ESSENTIA_INPUT_TARGET.equals( transformedName ) )
		{
			return patchEssentiaTransfuser( basicClass, "fillJar", "filling" );
		}

		if( ESSENTIA_OUTPUT_TARGET.equals( transformedName ) )
		{
			return patchEssentiaTransfuser( basicClass, "fillBuffer", "emptying" );
		}

		return basicClass;
	}

	/**
	 * If the class already implements the interface, the original bytes are returned unchanged. If
	 * any listed name plus descriptor already exists, it throws instead of adding a duplicate
	 * method, which would make the class invalid.
	 */
	private static byte[] addContract( final byte[] basicClass, final String contract, final MethodSpec[] methods, final String hooks, final String logMessage )
	{
		final ClassNode node = new ClassNode();
		new ClassReader( basicClass ).accept( node, 0 );

		if( node.interfaces.contains( contract ) )
		{
			return basicClass;
		}

		final Set<String> existing = new HashSet<>();
		for( final MethodNode method : node.methods )
		{
			existing.add( method.name + method.desc );
		}
		for( final MethodSpec method : methods )
		{
			if( existing.contains( method.name + method.desc ) )
			{
				throw new IllegalStateException( "Integration target already has an unexpected contract method: " + method.name + method.desc );
			}
		}

		node.interfaces.add( contract );
		// Forwarders are appended after the existing methods.
		Arrays.stream( methods ).forEach( method -> node.methods.add( createForwarder( method, hooks ) ) );

		// COMPUTE_MAXS recomputes stack and local sizes but not stack map frames. That is enough
		// here because forwarders have no branches, and reading with flags 0 keeps the original
		// methods' frames.
		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_MAXS );
		node.accept( writer );
		FMLLog.log.info( "[TC6 Infusion Autocrafting] " + logMessage );
		return writer.toByteArray();
	}

	/**
	 * Builds a public instance method that pushes this and every argument, calls the hook
	 * statically and returns its value. For takeEssentia (Aspect, int, EnumFacing)I, the body is
	 * ALOAD 0, ALOAD 1, ILOAD 2, ALOAD 3, then INVOKESTATIC with (Object, Aspect, int,
	 * EnumFacing)I, then IRETURN, with maxLocals 4.
	 */
	private static MethodNode createForwarder( final MethodSpec method, final String hooks )
	{
		final MethodNode generated = new MethodNode( Opcodes.ACC_PUBLIC, method.name, method.desc, null, null );
		final Type[] arguments = Type.getArgumentTypes( method.desc );
		final Type result = Type.getReturnType( method.desc );
		// Dropping the opening parenthesis and prefixing an Object parameter keeps the original
		// arguments and return type. This lets the hook receive the instance as its first
		// argument.
		final String hookDescriptor = "(Ljava/lang/Object;" + method.desc.substring( 1 );

		final InsnList code = generated.instructions;
		code.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
		int local = 1;
		for( final Type argument : arguments )
		{
			// Type.getOpcode picks ALOAD, ILOAD, LLOAD and so on for each argument. getSize
			// advances the slot by two for long and double arguments.
			code.add( new VarInsnNode( argument.getOpcode( Opcodes.ILOAD ), local ) );
			local += argument.getSize();
		}
		code.add( new MethodInsnNode( Opcodes.INVOKESTATIC, hooks, method.name, hookDescriptor, false ) );
		// For a void descriptor such as setSuction, this opcode resolves to a plain RETURN.
		code.add( new InsnNode( result.getOpcode( Opcodes.IRETURN ) ) );

		generated.maxLocals = local;
		return generated;
	}

	/**
	 * Retargets the static ejectStackAt call in place to ejectResult on the Thaumatorium hooks,
	 * keeping the same descriptor. The arguments already on the stack pass through unchanged.
	 * Exactly one such call site across all methods is required.
	 */
	private static byte[] patchThaumatoriumEjection( final byte[] basicClass )
	{
		final String inventoryUtils = "thaumcraft/common/lib/utils/InventoryUtils";
		final String descriptor = "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;Lnet/minecraft/item/ItemStack;)V";
		final ClassNode node = new ClassNode();
		new ClassReader( basicClass ).accept( node, 0 );
		int patched = 0;

		for( final MethodNode method : node.methods )
		{
			for( AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext() )
			{
				if( instruction instanceof MethodInsnNode )
				{
					final MethodInsnNode call = (MethodInsnNode) instruction;
					if( call.getOpcode() == Opcodes.INVOKESTATIC && inventoryUtils.equals( call.owner ) && "ejectStackAt".equals( call.name ) && descriptor.equals( call.desc ) )
					{
						call.owner = THAUMATORIUM_HOOKS;
						call.name = "ejectResult";
						patched++;
					}
				}
			}
		}

		if( patched != 1 )
		{
			throw new IllegalStateException( "Expected exactly one Thaumatorium result ejection, found " + patched );
		}

		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_MAXS );
		node.accept( writer );
		FMLLog.log.info( "[TC6 Infusion Autocrafting] ME Return Seal output routing installed" );
		return writer.toByteArray();
	}

	/**
	 * Replaces the bodies of isConnectable and canInputFrom, for the facing argument, with a plain
	 * return of true. A class holds at most one method per name and descriptor, so a count of two
	 * means one of each.
	 */
	private static byte[] patchThaumatoriumEssentiaInputs( final byte[] basicClass )
	{
		final String descriptor = "(Lnet/minecraft/util/EnumFacing;)Z";
		final ClassNode node = new ClassNode();
		new ClassReader( basicClass ).accept( node, 0 );
		int patched = 0;

		for( final MethodNode method : node.methods )
		{
			if( ( "isConnectable".equals( method.name ) || "canInputFrom".equals( method.name ) ) && descriptor.equals( method.desc ) )
			{
				method.instructions.clear();
				// Try-catch entries and local variable entries refer to labels in the removed
				// code. Leaving them in place would make the class fail to write.
				method.tryCatchBlocks.clear();
				if( method.localVariables != null )
				{
					method.localVariables.clear();
				}
				method.instructions.add( new InsnNode( Opcodes.ICONST_1 ) );
				method.instructions.add( new InsnNode( Opcodes.IRETURN ) );
				patched++;
			}
		}

		if( patched != 2 )
		{
			throw new IllegalStateException( "Expected two Thaumatorium essentia input methods, found " + patched );
		}

		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_MAXS );
		node.accept( writer );
		FMLLog.log.info( "[TC6 Infusion Autocrafting] Thaumatorium essentia input enabled on all faces" );
		return writer.toByteArray();
	}

	/**
	 * Inserts a prefix at the start of fill()V. If the provider hook returns true, fill returns at
	 * once; otherwise control jumps to the original body.
	 */
	private static byte[] patchThaumatoriumDirectEssentia( final byte[] basicClass )
	{
		final ClassNode node = new ClassNode();
		new ClassReader( basicClass ).accept( node, 0 );
		int patched = 0;

		for( final MethodNode method : node.methods )
		{
			if( "fill".equals( method.name ) && "()V".equals( method.desc ) )
			{
				final LabelNode vanilla = new LabelNode();
				final InsnList prefix = new InsnList();
				prefix.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
				prefix.add( new MethodInsnNode( Opcodes.INVOKESTATIC, DIRECT_ESSENTIA_HOOKS, "fillFromInfusionProvider", "(Ljava/lang/Object;)Z", false ) );
				prefix.add( new JumpInsnNode( Opcodes.IFEQ, vanilla ) );
				prefix.add( new InsnNode( Opcodes.RETURN ) );
				prefix.add( vanilla );
				// Frames are kept from the reader and not recomputed, so the jump target needs
				// one. F_SAME fits because at entry the locals hold only this and the stack is
				// empty.
				prefix.add( new FrameNode( Opcodes.F_SAME, 0, null, 0, null ) );
				method.instructions.insert( prefix );
				patched++;
			}
		}

		if( patched != 1 )
		{
			throw new IllegalStateException( "Expected exactly one Thaumatorium fill method, found " + patched );
		}

		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_MAXS );
		node.accept( writer );
		FMLLog.log.info( "[TC6 Infusion Autocrafting] direct Infusion Provider -> Thaumatorium routing installed" );
		return writer.toByteArray();
	}

	/**
	 * Same prefix pattern as the direct essentia patch, applied to targetMethod and calling
	 * fillThaumatorium instead. The kind argument appears only in the log and error messages.
	 */
	private static byte[] patchEssentiaTransfuser( final byte[] basicClass, final String targetMethod, final String kind )
	{
		final ClassNode node = new ClassNode();
		new ClassReader( basicClass ).accept( node, 0 );
		int patched = 0;

		for( final MethodNode method : node.methods )
		{
			if( targetMethod.equals( method.name ) && "()V".equals( method.desc ) )
			{
				final LabelNode vanilla = new LabelNode();
				final InsnList prefix = new InsnList();
				prefix.add( new VarInsnNode( Opcodes.ALOAD, 0 ) );
				prefix.add( new MethodInsnNode( Opcodes.INVOKESTATIC, TRANSFUSER_HOOKS, "fillThaumatorium", "(Ljava/lang/Object;)Z", false ) );
				prefix.add( new JumpInsnNode( Opcodes.IFEQ, vanilla ) );
				prefix.add( new InsnNode( Opcodes.RETURN ) );
				prefix.add( vanilla );
				prefix.add( new FrameNode( Opcodes.F_SAME, 0, null, 0, null ) );
				method.instructions.insert( prefix );
				patched++;
			}
		}

		if( patched != 1 )
		{
			throw new IllegalStateException( "Expected exactly one " + kind + " transfuser " + targetMethod + " method, found " + patched );
		}

		final ClassWriter writer = new ClassWriter( ClassWriter.COMPUTE_MAXS );
		node.accept( writer );
		FMLLog.log.info( "[TC6 Infusion Autocrafting] wireless Thaumatorium essentia routing installed for " + kind + " transfuser" );
		return writer.toByteArray();
	}

	/**
	 * Name and descriptor pair for one contract method. Their concatenation is the key checked
	 * against existing methods in addContract.
	 */
	private static final class MethodSpec
	{
		private final String name;
		private final String desc;

		private MethodSpec( final String name, final String desc )
		{
			this.name = name;
			this.desc = desc;
		}
	}
}
