// Stand-in for the Paper API (not the real host).
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name.toLowerCase();
    }

    public String getName() {
        return name;
    }
}
