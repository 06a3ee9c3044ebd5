// Stand-in for Forge's net.minecraftforge.fml.common.FMLLog: the loader's logger, one line per message on stderr.
package net.minecraftforge.fml.common;

import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FMLLog {
    /**
     * This is a java.util.logging logger, while Forge's FMLLog.log is a Log4j logger.
     */
    public static final Logger log = Logger.getLogger("FML");

    static {
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                return "[FML/" + record.getLevel() + "] " + formatMessage(record) + System.lineSeparator();
            }
        });
        log.setUseParentHandlers(false);
        log.addHandler(handler);
    }
}
