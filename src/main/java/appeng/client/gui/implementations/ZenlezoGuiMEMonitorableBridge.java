/*
 * Lives in GuiMEMonitorable's own package and gives subclasses elsewhere final protected wrappers
 * around its setReservedSpace and setStandardSize calls. It also writes that class's currentMouseX
 * and currentMouseY fields by reflection.
 */
package appeng.client.gui.implementations;

import appeng.api.storage.ITerminalHost;
import appeng.container.implementations.ContainerMEMonitorable;

import java.lang.reflect.Field;

import net.minecraft.entity.player.InventoryPlayer;

public abstract class ZenlezoGuiMEMonitorableBridge extends GuiMEMonitorable
{
	/**
	 * Both fields are resolved once, when this class is initialised. If either name is absent,
	 * findField throws ExceptionInInitializerError, so the class fails to load rather than failing
	 * later on the first mouse update.
	 */
	private static final Field CURRENT_MOUSE_X = findField( "currentMouseX" );
	private static final Field CURRENT_MOUSE_Y = findField( "currentMouseY" );

	protected ZenlezoGuiMEMonitorableBridge( final InventoryPlayer inventoryPlayer, final ITerminalHost terminal, final ContainerMEMonitorable container )
	{
		super( inventoryPlayer, terminal, container );
	}

	protected final void zenlezoSetReservedSpace( final int reservedSpace )
	{
		this.setReservedSpace( reservedSpace );
	}

	protected final void zenlezoSetStandardSize( final int width )
	{
		this.setStandardSize( width );
	}

	/**
	 * Writes both coordinates straight into the parent's fields. An IllegalAccessException is
	 * swallowed, so the stored position simply stays as it was.
	 */
	protected final void zenlezoTrackMouse( final int mouseX, final int mouseY )
	{
		try
		{
			CURRENT_MOUSE_X.setInt( this, mouseX );
			CURRENT_MOUSE_Y.setInt( this, mouseY );
		}
		catch( final IllegalAccessException ignored )
		{
		}
	}

	/**
	 * getDeclaredField looks only at GuiMEMonitorable itself, not its superclasses, so the field
	 * must be declared there.
	 */
	private static Field findField( final String name )
	{
		try
		{
			final Field field = GuiMEMonitorable.class.getDeclaredField( name );
			field.setAccessible( true );
			return field;
		}
		catch( final ReflectiveOperationException error )
		{
			throw new ExceptionInInitializerError( error );
		}
	}
}
