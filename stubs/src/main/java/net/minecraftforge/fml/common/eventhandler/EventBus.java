// Stand-in for Forge's net.minecraftforge.fml.common.eventhandler.EventBus: delivers events to @SubscribeEvent methods.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A registered class gives its public static @SubscribeEvent methods, a registered object its
 * public instance ones. An event reaches every listener whose parameter type it is an instance of,
 * by priority (registration order within one priority); a GenericEvent only reaches listeners whose
 * parameter names the same type argument (or none).
 */
public class EventBus {
    private final List<Object> targets = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Object known : targets) {
            if (known == target) {
                return;
            }
        }
        targets.add(target);
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = null;
            if (parameter instanceof ParameterizedType && GenericEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
                Type argument = ((ParameterizedType) parameter).getActualTypeArguments()[0];
                generic = argument instanceof Class || argument instanceof ParameterizedType ? argument : null;
            }
            method.setAccessible(true);
            listeners.add(new Listener(isClass ? null : target, method, generic));
        }
        listeners.sort(Comparator.comparing(l -> l.priority));
    }

    /** Returns whether the event ended canceled. */
    public boolean post(Event event) {
        Type generic = event instanceof GenericEvent ? ((GenericEvent<?>) event).getGenericType() : null;
        for (Listener listener : new ArrayList<>(listeners)) {
            // A canceled event reaches no later listener here, whereas Forge still calls listeners
            // whose @SubscribeEvent sets receiveCanceled.
            if (!listener.method.getParameterTypes()[0].isInstance(event) || event.isCanceled()) {
                continue;
            }
            if (listener.generic != null && generic != null && !listener.generic.equals(generic)) {
                continue;
            }
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Forge returns true only when the event is also cancelable; this stub returns the
        // canceled flag as it stands.
        return event.isCanceled();
    }

    /** Host query: whether this class, or an object of it, is registered. */
    public boolean isRegistered(Class<?> type) {
        for (Object target : targets) {
            if (target == type || type.isInstance(target)) {
                return true;
            }
        }
        return false;
    }

    private static final class Listener {
        private final Object target;
        private final Method method;
        private final Type generic;
        private final EventPriority priority;

        private Listener(Object target, Method method, Type generic) {
            this.target = target;
            this.method = method;
            this.generic = generic;
            this.priority = method.getAnnotation(SubscribeEvent.class).priority();
        }
    }
}
