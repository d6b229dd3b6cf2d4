/*
 * Immutable event posted on EventBus; subscribers read the command through getCommand.
 */
package comp.dj.djserve.dj_pakr.eventbean;

/**
 * EventBus 命令事件：status 为结果（如支付状态），command 为命令（101 关闭支付轮询，102 开启支付轮询）
 */
public class CommandEvent {

    private final int status;
    private final int command;

    public CommandEvent(int status, int command) {
        this.status = status;
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
