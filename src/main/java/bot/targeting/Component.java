/*
 * Base for robot parts, with empty hooks for Robocode events, input events and drawing that
 * subclasses can override.
 */
package bot.targeting;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;

import robocode.Event;

public class Component {
    public Component() {

    }

    public void handleEvent(Event event) {

    }

    public void handleInput(InputEvent event) {

    }

    public void draw(Graphics2D gh) {

    }
}
