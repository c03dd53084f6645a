// Stand-in for Brigadier's command dispatcher; nothing of it is called.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
