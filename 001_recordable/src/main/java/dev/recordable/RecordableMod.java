package dev.recordable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entrypoint; its logger serves every class.
 */
public final class RecordableMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("recordable");
}
