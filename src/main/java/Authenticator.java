// Runs the open/send sequence on a worker thread and blocks until it has finished
public final class Authenticator implements Runnable
{
    private boolean success = false;
    private boolean finished;
    public String username;
    public String password;

    /**
     * Blocks the calling thread and polls the flag once a second, so it returns up to a second
     * after the worker ends.
     */
    public final boolean authenticate()
    {
        success = false;
        this.finished = false;
        Thread thread = new Thread(this);
        thread.start();

        while (!this.finished)
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        return success;
    }

    public final void run()
    {
        SmsSender sender;
        if ((sender = SmsSender.getInstance()) == null)
        {
            return;
        }

        try
        {
            // username goes to open and password to send; a false from either call, or an
            // exception, ends the worker with success still false.
            if (!sender.open(username))
            {
                finished = true;
                return;
            }
            if (!sender.send(password))
            {
                finished = true;
                return;
            }
        }
        catch (Exception e)
        {
            finished = true;
            return;
        }

        finished = true;
        // success is set only after both calls have returned true.
        success = true;
    }
}
