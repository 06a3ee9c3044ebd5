// Stand-in for Forge's net.minecraftforge.fml.common.SidedProxy: a static field filled with the side's proxy.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SidedProxy {
    /**
     * Lacks Forge's modId element.
     */
    String clientSide() default "";

    String serverSide() default "";
}
