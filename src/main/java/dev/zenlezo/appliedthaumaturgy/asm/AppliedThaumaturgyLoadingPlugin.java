package dev.zenlezo.appliedthaumaturgy.asm;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Coremod entry named by the jar's FMLCorePlugin manifest attribute; it hands the transformer to
 * the launcher.
 */
public final class AppliedThaumaturgyLoadingPlugin implements IFMLLoadingPlugin
{
	@Override
	public String[] getASMTransformerClass()
	{
		// The only transformer this coremod registers; ModStartTest expects the launcher to hold
		// an instance of it.
		return new String[] { InfusionProviderCompatTransformer.class.getName() };
	}

	@Override
	public String getModContainerClass()
	{
		// Null here and in the two methods below asks for no container, setup class or access
		// transformer.
		return null;
	}

	@Override
	public String getSetupClass()
	{
		return null;
	}

	@Override
	public void injectData( final Map<String, Object> data )
	{
	}

	@Override
	public String getAccessTransformerClass()
	{
		return null;
	}
}
